/*
 * Posted to the main handler when the search gives up after too many broadcasts. It reports 30103
 * in AP mode or 30112 for a Wi-Fi update, and does nothing without a listener.
 */
package unnamed;

public class ConfigFailureNotifier implements Runnable {
    public final ConfigCheckTask task;

    public ConfigFailureNotifier(ConfigCheckTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        if (this.task.manager.listener != null && this.task.manager.isApMode) {
            this.task.manager.listener.onApConfigResult(false, ApiException.of("30103", null), null, null);
        } else if (this.task.manager.listener != null) {
            this.task.manager.listener.onWifiUpdateResult(false, ApiException.of("30112", null), null, null);
        }
    }
}
