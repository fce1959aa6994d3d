package unnamed;

/**
 * A device connected over BLE.
 */
public class BleDevice {
}
