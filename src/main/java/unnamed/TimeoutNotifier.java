/*
 * A Runnable that, when run, calls notifyTimeout on the task it was given.
 */
package unnamed;

public class TimeoutNotifier implements Runnable {
    public final ConfigCheckTask task;

    public TimeoutNotifier(ConfigCheckTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        this.task.notifyTimeout();
    }
}
