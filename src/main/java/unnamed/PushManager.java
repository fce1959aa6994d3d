package unnamed;

import android.app.Application;

/**
 * The messages pushed to the user.
 */
public class PushManager {
    public static PushManager instance = new PushManager();
    private Application application;
    private BleSdkListener listener;

    public static PushManager getInstance() {
        return instance;
    }

    public void init(Application application) {
        this.application = application;
    }

    public void setListener(BleSdkListener listener) {
        this.listener = listener;
    }
}
