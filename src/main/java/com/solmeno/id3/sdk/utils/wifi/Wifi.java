/*
 * Wraps WifiManager and ConnectivityManager calls in static helpers for reading the phone's
 * current Wi-Fi and for joining a network. The helpers fit together through their parameters.
 * scanForNetwork yields a ScanResult, getSecurity classifies it, and getConfiguration and
 * connectToNewNetwork take it to find or create a saved entry. connectToConfiguredNetwork then
 * enables that entry and joins it. No state is kept between calls except the one-shot receiver
 * that scanForNetwork may register.
 */
package com.solmeno.id3.sdk.utils.wifi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

/**
 * The phone's Wi-Fi: the network it is on, and joining another one.
 */
public class Wifi {

    /**
     * One shared instance. SecurityHelper has no fields, so sharing it carries no state.
     */
    public static final SecurityHelper securityHelper = new SecurityHelper();

    public interface ScanCallback {
        void onScanResult(ScanResult scanResult);
    }

    /** What protects a network, as the scan result's capabilities tell it. */
    public static class SecurityHelper {
        public String getSecurity(ScanResult result) {
            // Missing capabilities count as no flags and fall through to OPEN.
            String caps = result.capabilities == null ? "" : result.capabilities;
            // The order matters. WEP wins first, then PSK or SAE (WPA3 personal) both map to PSK.
            // A capabilities string with both PSK and EAP therefore reads as PSK, and only EAP
            // alone reads as EAP.
            if (caps.contains("WEP")) return "WEP";
            if (caps.contains("PSK") || caps.contains("SAE")) return "PSK";
            if (caps.contains("EAP")) return "EAP";
            return "OPEN";
        }

        public boolean isOpenNetwork(String security) {
            return "OPEN".equals(security);
        }
    }

    private static WifiManager wifiManager(Context context) {
        // Going through the application context keeps the manager from holding on to an activity.
        return (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    /** The SSID of the Wi-Fi the phone is on, without quotes, or null. */
    public static String getSsid(Context context) {
        WifiInfo info = wifiManager(context).getConnectionInfo();
        // UNKNOWN_SSID is what the platform reports when the SSID cannot be read, and it also
        // yields null.
        if (info == null || info.getSSID() == null || WifiManager.UNKNOWN_SSID.equals(info.getSSID())) return null;
        String ssid = info.getSSID();
        // The platform wraps UTF-8 SSIDs in double quotes, which are stripped here. A value made
        // of a single quote character is left as it is, because the length test needs at least two
        // characters.
        return ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")
                ? ssid.substring(1, ssid.length() - 1) : ssid;
    }

    public static boolean isWifiConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities capabilities = manager.getNetworkCapabilities(manager.getActiveNetwork());
        // Only the active network's transports are checked; null capabilities give false.
        return capabilities != null && capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
    }

    /** The phone's address on the Wi-Fi, or null when it has none. */
    public static InetAddress getLocalAddress(Context context) {
        // getIpAddress packs the IPv4 address with its first octet in the lowest byte, so the
        // bytes are taken from low to high. Example: 0x0101A8C0 becomes 192.168.1.1.
        int ip = wifiManager(context).getConnectionInfo().getIpAddress();
        // 0 means no address is assigned.
        if (ip == 0) return null;
        byte[] bytes = {(byte) ip, (byte) (ip >> 8), (byte) (ip >> 16), (byte) (ip >> 24)};
        try {
            return InetAddress.getByAddress(bytes);
        } catch (UnknownHostException e) {
            return null;
        }
    }

    /** Scans, then hands the strongest network with that SSID, or null, to the callback once. */
    public static boolean scanForNetwork(final Context context, final WifiManager manager, final String ssid,
                                         boolean registerReceiver, final ScanCallback callback) {
        // Without a receiver, the results are whatever the last scan left behind. The method
        // returns true without starting a new scan.
        if (!registerReceiver) {
            callback.onScanResult(find(manager.getScanResults(), ssid));
            return true;
        }
        // The receiver is registered before startScan is called, so a broadcast that arrives
        // quickly is not missed.
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                // Unregistering first makes the callback run once, even if more scan broadcasts
                // follow.
                context.unregisterReceiver(this);
                callback.onScanResult(find(manager.getScanResults(), ssid));
            }
        }, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        // Returns startScan's result. When that result is false, the receiver stays registered and
        // fires only when some other scan's results arrive.
        return manager.startScan();
    }

    private static ScanResult find(List<ScanResult> results, String ssid) {
        ScanResult best = null;
        if (results != null) {
            for (ScanResult result : results) {
                // ssid must be non-null, since equals is called on it. On equal signal the earlier
                // result is kept, because the test is strictly greater. Example: levels -70 and
                // -55 pick -55.
                if (ssid.equals(result.SSID) && (best == null || result.level > best.level)) best = result;
            }
        }
        return best;
    }

    /** The saved configuration of that network, or null. */
    public static WifiConfiguration getConfiguration(WifiManager manager, ScanResult result, String security) {
        List<WifiConfiguration> configs = manager.getConfiguredNetworks();
        // A null list of saved networks gives null.
        if (configs == null) return null;
        // Saved networks store the SSID inside double quotes, so the scan SSID is quoted before
        // the comparison.
        String quoted = "\"" + result.SSID + "\"";
        for (WifiConfiguration config : configs) {
            if (quoted.equals(config.SSID)) return config;
        }
        return null;
    }

    /** Saves the network, with its password unless open, and joins it. */
    public static boolean connectToNewNetwork(Context context, WifiManager manager, ScanResult result,
                                              String password, int maxKept) {
        WifiConfiguration config = new WifiConfiguration();
        // WifiConfiguration expects a plain-text SSID wrapped in double quotes.
        config.SSID = "\"" + result.SSID + "\"";
        // A null password marks an open network with no key management. Any other value becomes a
        // quoted pre-shared key.
        if (password == null) {
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        } else {
            config.preSharedKey = "\"" + password + "\"";
        }
        int id = manager.addNetwork(config);
        // addNetwork returns a negative id on failure, which ends the join attempt with false.
        if (id < 0) return false;
        // The id is written back so that connectToConfiguredNetwork enables the entry just saved.
        config.networkId = id;
        return connectToConfiguredNetwork(context, manager, config, true);
    }

    public static boolean connectToConfiguredNetwork(Context context, WifiManager manager,
                                                     WifiConfiguration config, boolean reassociate) {
        // Passing true to enableNetwork starts a connection and disables the other saved networks.
        if (!manager.enableNetwork(config.networkId, true)) return false;
        // reassociate forces a new association even when already connected, while reconnect only
        // joins when disconnected.
        return reassociate ? manager.reassociate() : manager.reconnect();
    }
}
