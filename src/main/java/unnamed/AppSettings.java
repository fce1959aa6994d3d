package unnamed;

import android.app.Application;
import android.content.Context;

/**
 * The app's settings that go with each device command: the mode the commands are sent in.
 */
public class AppSettings {
    private static int mode;

    public static void init(Application application) {
        mode = application.getSharedPreferences("id3_settings", Context.MODE_PRIVATE).getInt("mode", 0);
    }

    public static int getMode() {
        return mode;
    }
}
