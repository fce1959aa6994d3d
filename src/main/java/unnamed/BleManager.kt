/*
 * Keeps one shared Bluetooth LE manager whose scan and GATT callbacks pass events on to a single
 * SdkListener. Each scan result, single or batched, goes to onScanResult. A GATT connection change
 * sets the connected flag and reports onNetworkChanged. A failed service discovery or
 * characteristic write calls disconnect, whose result comes back through onConnectionStateChange.
 * Callbacks read the listener when each event arrives, so a listener set later still gets the
 * events that follow.
 */
package unnamed

import android.annotation.SuppressLint
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothProfile
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanResult
import android.content.Context
import android.os.Handler
import com.orhanobut.logger.Logger
import java.util.Locale
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Permission checks for the Bluetooth calls made here are left to the callers.
 */
@SuppressLint("MissingPermission")
class BleManager private constructor() {
    /**
     * True after a successful STATE_CONNECTED; false after a disconnect or after any failed
     * status.
     */
    private var connected = false
    private val timeoutMs = 5000L
    /**
     * The no-argument Handler binds to the looper of the thread that first builds the instance, so
     * that thread needs a Looper.
     */
    private val uiHandler = Handler()
    private val callbackHandler = Handler()
    private var context: Context? = null
    private var executor: ExecutorService = Executors.newSingleThreadExecutor()
    private var index = -1
    private var sdkListener: SdkListener? = null

    @SuppressLint("NewApi")
    private var scanCallback: ScanCallback = object : ScanCallback() {
        override fun onBatchScanResults(results: List<ScanResult>) {
            // Results are passed on one at a time, in the list's order.
            results.forEach {
                dispatchResult(it)
            }
        }

        private fun dispatchResult(scanResult: ScanResult) {
            sdkListener?.onScanResult(scanResult)
        }

        override fun onScanFailed(errorCode: Int) {
            super.onScanFailed(errorCode)
        }

        override fun onScanResult(callbackType: Int, result: ScanResult) {
            dispatchResult(result)
        }
    }

    companion object {
        /**
         * The first access from any thread builds the instance; concurrent first accesses all get
         * that same object.
         */
        val instance: BleManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            BleManager()
        }
    }

    private var nullListener: BleEventListener = object : BleEventListener {}
    private val tag = "ID3Sdk: ble_control"
    private var gattCallback: BluetoothGattCallback = object : BluetoothGattCallback() {

        override fun onConnectionStateChange(gatt: BluetoothGatt, status: Int, newState: Int) {
            val addr = gatt.device.address
            Logger.t(tag).w(String.format(Locale.ENGLISH, "onConnectionStateChange addr=%s, status=%d, newState=%d", addr, status, newState))
            // A failed status is treated as a disconnect whatever newState says. For example, a
            // failed status with STATE_CONNECTED still closes the gatt and reports false. A
            // successful status with any state other than these two changes nothing.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                when (newState) {
                    BluetoothProfile.STATE_DISCONNECTED -> {
                        // Closing releases the GATT client, so this gatt object can't be used
                        // again after it.
                        gatt.close()
                        connected = false
                        sdkListener?.onNetworkChanged(false)
                    }
                    BluetoothProfile.STATE_CONNECTED -> {
                        connected = true
                        sdkListener?.onNetworkChanged(true)
                    }
                }
            }
            else {
                gatt.close()
                connected = false
                sdkListener?.onNetworkChanged(false)
            }
        }

        override fun onDescriptorWrite(gatt: BluetoothGatt, descriptor: BluetoothGattDescriptor, status: Int) {
            Logger.t(tag).w(String.format(Locale.ENGLISH, "onDescriptorWrite status=%d", status))
            // Only the notify descriptor on the notify characteristic counts as the notification
            // setup.
            if (descriptor.uuid == BleUuids.NOTIFY_DESCRIPTOR && descriptor.characteristic.uuid == BleUuids.NOTIFY_CHARACTERISTIC) {
                val success = status == BluetoothGatt.GATT_SUCCESS
                // The message is built but not logged.
                String.format(Locale.ENGLISH, "Set notification enable %s", if (success) " complete" else " failed")
            }
        }

        override fun onMtuChanged(gatt: BluetoothGatt, mtu: Int, status: Int) {
            Logger.t(tag).w(String.format(Locale.ENGLISH, "onMtuChanged status=%d, mtu=%d", status, mtu))
            // connectedDevice always yields null, so this read has no effect.
            if (status != BluetoothGatt.GATT_SUCCESS)
                connectedDevice
        }

        override fun onServicesDiscovered(gatt: BluetoothGatt, status: Int) {
            Logger.t(tag).w(String.format(Locale.ENGLISH, "onServicesDiscovered status=%d", status))
            // The disconnect comes back through onConnectionStateChange, which closes the gatt and
            // reports the loss.
            if (status != BluetoothGatt.GATT_SUCCESS) gatt.disconnect()
        }

        override fun onCharacteristicWrite(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, status: Int) {
            if (status != BluetoothGatt.GATT_SUCCESS) gatt.disconnect()
        }
    }

    private val connectedDevice: BleDevice?
        get() {
            return null
        }

    /**
     * The first non-null context is kept; null and every later context are ignored.
     */
    fun setContext(context: Context?) {
        if (this.context == null && context != null) {
            this.context = context
        }
    }

    /**
     * Replaces any earlier listener; null stops events from being passed on.
     */
    fun setSdkListener(sdkListener: SdkListener?) {
        this.sdkListener = sdkListener
    }
}
