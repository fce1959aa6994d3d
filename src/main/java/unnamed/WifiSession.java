package unnamed;

import android.content.Context;
import android.net.wifi.WifiManager;

/**
 * The phone's Wi-Fi, for joining the home network again after a device's setup.
 */
public class WifiSession {
    private final WifiManager wifiManager;

    public WifiSession(Context context) {
        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    public WifiManager getWifiManager() {
        return wifiManager;
    }
}
