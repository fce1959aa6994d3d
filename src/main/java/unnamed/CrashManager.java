package unnamed;

import android.app.Application;
import android.os.Build;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Catches the app's crashes: an uncaught exception is written as the crash report that
 * SdkFacade.hasCrashLog() finds and doRequestUploadLog() uploads, then the handler that was there
 * before ends the process as it would have.
 */
public class CrashManager implements Thread.UncaughtExceptionHandler {
    private static final CrashManager instance = new CrashManager();
    private static final String REPORT = "crash.bin";

    private Application application;
    private Thread.UncaughtExceptionHandler previous;

    public static CrashManager getInstance() {
        return instance;
    }

    public void init(Application application) {
        this.application = application;
    }

    /** Installs the handler once. */
    public void start() {
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            previous = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    /** A crash has been caught that the user has not been offered to upload yet. */
    public boolean hasNew() {
        return application != null && CrashFileStore.exists(application, REPORT);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        if (application != null) {
            StringWriter trace = new StringWriter();
            throwable.printStackTrace(new PrintWriter(trace));
            CrashFileStore.write(application, REPORT, "time=" + System.currentTimeMillis() + "\nthread=" + thread.getName()
                    + "\nmodel=" + Build.MODEL + "\nsdk=" + Build.VERSION.SDK_INT + "\n" + trace);
        }
        if (previous != null) {
            previous.uncaughtException(thread, throwable);
        }
    }
}
