package unnamed;

import android.content.Context;

import java.io.File;

/**
 * The crash reports in the app's files. A report not yet offered to the user stands under its own
 * name; once offered it is saved aside under the name with ".old", replacing the one before.
 */
public class CrashFileStore {

    public static void save(Context context, String name) {
        File file = new File(dir(context), name);
        File saved = new File(dir(context), name + ".old");
        saved.delete();
        file.renameTo(saved);
    }

    public static boolean exists(Context context, String name) {
        return new File(dir(context), name).exists();
    }

    private static File dir(Context context) {
        File dir = new File(context.getFilesDir(), "crash");
        dir.mkdirs();
        return dir;
    }
}
