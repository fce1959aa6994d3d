package unnamed;

public class CheckTaskRunner implements Runnable {
    public final ConfigCheckTask task;

    public CheckTaskRunner(ConfigCheckTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        this.task.notifyTimeout();
    }
}
