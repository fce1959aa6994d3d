package unnamed;

import android.app.Application;
import android.content.SharedPreferences;

import com.google.gson.reflect.TypeToken;
import com.solmeno.id3.sdk.data.mqttmsg.MqMsgMessage;

import org.greenrobot.eventbus.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * The messages pushed to the user. They are kept across restarts, newest first, and "notified"
 * stays set from a new message until the user opens the list.
 */
public class PushManager {
    public static PushManager instance = new PushManager();
    private SdkListener listener;
    private final ArrayList<PushItem> pushes = new ArrayList<>();
    private boolean notified;

    public static PushManager getInstance() {
        return instance;
    }

    public void init(Application application) {
        SharedPreferences preferences = StorageManager.getInstance().getPreferences();
        ArrayList<PushItem> saved = JsonUtils.fromJson(preferences.getString("pushes", null),
                new TypeToken<ArrayList<PushItem>>() {}.getType());
        if (saved != null) pushes.addAll(saved);
        notified = preferences.getBoolean("pushNotified", false);
    }

    public void setListener(SdkListener listener) {
        this.listener = listener;
    }

    /** A message for the user has come (P801): it is kept, and the screens hear of it. */
    public void receive(MqMsgMessage message) {
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
        synchronized (this) {
            pushes.add(0, new PushItem(message.getTitle(), message.getContent(), time));
            notified = true;
            save();
        }
        if (listener != null) listener.onMqttMessage(message);
        EventBus.getDefault().post(new PushMessageEvent(message.getTitle()));
    }

    /** A copy of the messages, newest first. */
    public synchronized ArrayList<PushItem> getPushes() {
        return new ArrayList<>(pushes);
    }

    public synchronized void clearAll() {
        pushes.clear();
        save();
    }

    public synchronized boolean isNotified() {
        return notified;
    }

    public synchronized void setNotified(boolean notified) {
        this.notified = notified;
        save();
    }

    private void save() {
        StorageManager.getInstance().getPreferences().edit()
                .putString("pushes", JsonUtils.toJson(pushes))
                .putBoolean("pushNotified", notified)
                .apply();
    }
}
