/*
 * Holds one SharedPreferences file, opened by init. getPreferences returns null until init has
 * run, so init must come before any reader, such as PushManager.init.
 */
package unnamed;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * Where the SDK keeps what must survive a restart.
 */
public class StorageManager {
    private static final StorageManager instance = new StorageManager();
    private SharedPreferences preferences;

    public static StorageManager getInstance() {
        return instance;
    }

    public void init(Application application) {
        preferences = application.getSharedPreferences("id3_sdk", Context.MODE_PRIVATE);
    }

    public SharedPreferences getPreferences() {
        return preferences;
    }
}
