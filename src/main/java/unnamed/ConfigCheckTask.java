/*
 * One-second tick for the search phase, sharing all its state with ApConfigManager. It counts
 * remainingSeconds down and, on timeout, posts a TimeoutNotifier and resets. Once a HELLO_ACK has
 * set deviceFound and deviceMac, it stops the search and sends the stored request for the current
 * mode, which starts that mode's own tick. Otherwise it rebroadcasts lastSentData every third tick
 * until retryCount passes 20.
 */
package unnamed;

import com.orhanobut.logger.Logger;

public class ConfigCheckTask implements Runnable {
    public final ApConfigManager manager;

    public ConfigCheckTask(ApConfigManager apConfigManager) {
        this.manager = apConfigManager;
    }

    @Override
    public void run() {
        this.manager.remainingSeconds--;
        if (this.manager.remainingSeconds <= 0) {
            Logger.w(this.manager.isApMode ? "AP Config Timeout!" : "Wifi update Timeout!");
            this.manager.mainHandler.post(new TimeoutNotifier(this));
            this.manager.reset();
        } else if (this.manager.deviceFound && this.manager.deviceMac != null) {
            this.manager.cancelSearch();
            if (this.manager.isApMode) {
                this.manager.sendApRequest(this.manager.apRequest);
                Logger.i("Device fond ," + "Start ap device config ");
                return;
            }
            this.manager.sendWifiSetRequest(this.manager.wifiSetRequest);
            Logger.i("Device fond ," + "Start  device wifi update ");
        } else if (this.manager.remainingSeconds % 3 != 0 || this.manager.retryCount > 20) {
            if (this.manager.retryCount > 20) {
                Logger.w("Device search  timeout! totally send %d search package", this.manager.retryCount);
                this.manager.mainHandler.post(new ConfigFailureNotifier(this));
                this.manager.reset();
                return;
            }
            this.manager.timerHandler.postDelayed(this, 1000);
        } else {
            this.manager.retryCount++;
            this.manager.sendPacket("255.255.255.255", 32000, this.manager.lastSentData);
            this.manager.timerHandler.postDelayed(this, 1000);
        }
    }

    /**
     * Picks the failure callback by mode: 30103 for AP config, 30112 for a Wi-Fi update.
     */
    public final void notifyTimeout() {
        if (this.manager.isApMode) {
            this.manager.listener.onApConfigResult(false, ApiException.of("30103", null), null, null);
        } else {
            this.manager.listener.onWifiUpdateResult(false, ApiException.of("30112", null), null, null);
        }
    }
}
