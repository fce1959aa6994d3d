package unnamed;

import java.util.HashSet;
import java.util.Set;

/**
 * The devices whose positions were just set, so that their next version check is handled apart,
 * and the devices whose version has been checked since.
 */
public class DevicePositionStore {
    private static final DevicePositionStore instance = new DevicePositionStore();
    private final Set<String> macs = new HashSet<>();
    private final Set<String> checked = new HashSet<>();

    public static DevicePositionStore getInstance() {
        return instance;
    }

    public synchronized void saveMac(String mac) {
        if (mac != null) macs.add(mac);
    }

    public synchronized void removeMac(String mac) {
        macs.remove(mac);
    }

    public synchronized boolean contains(String mac) {
        return macs.contains(mac);
    }

    public synchronized boolean needsVersionCheck(String mac) {
        return !checked.contains(mac);
    }

    public synchronized void markVersionChecked(String mac) {
        if (mac != null) checked.add(mac);
    }
}
