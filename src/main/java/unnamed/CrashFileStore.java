package unnamed;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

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

    /** Writes the report under the name, replacing a report not yet offered. */
    public static void write(Context context, String name, String text) {
        try (FileOutputStream out = new FileOutputStream(new File(dir(context), name))) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static boolean exists(Context context, String name) {
        return new File(dir(context), name).exists();
    }

    /** Writes every crash report, newest and saved, one after the other into one log file, and gives it. */
    public static File collect(Context context) {
        File log = new File(context.getCacheDir(), "log.txt");
        try (FileOutputStream out = new FileOutputStream(log)) {
            File[] reports = dir(context).listFiles();
            if (reports != null) {
                for (File report : reports) {
                    out.write(("== " + report.getName() + "\n").getBytes(StandardCharsets.UTF_8));
                    try (FileInputStream in = new FileInputStream(report)) {
                        byte[] buffer = new byte[8192];
                        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
                    }
                    out.write('\n');
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return log;
    }

    /** The app's own folder of that type (Environment.DIRECTORY_PICTURES...) on the shared storage, made if missing. */
    public static String getDirPath(Context context, String type) {
        File dir = context.getExternalFilesDir(type);
        if (dir == null) dir = new File(context.getFilesDir(), type);
        dir.mkdirs();
        return dir.getPath();
    }

    private static File dir(Context context) {
        File dir = new File(context.getFilesDir(), "crash");
        dir.mkdirs();
        return dir;
    }
}
