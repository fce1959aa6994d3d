package unnamed;

import java.util.UUID;

/**
 * The GATT ids of the devices' notify channel.
 */
public class BleUuids {
    public static final UUID NOTIFY_CHARACTERISTIC = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb");
    public static final UUID NOTIFY_DESCRIPTOR = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
}
