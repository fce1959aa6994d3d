package unnamed

/**
 * A listener for the events of a BLE connection.
 */
interface BleEventListener
