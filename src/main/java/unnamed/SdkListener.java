package unnamed;

import android.bluetooth.le.ScanResult;

import com.solmeno.id3.sdk.data.Cmd;
import com.solmeno.id3.sdk.data.Device;
import com.solmeno.id3.sdk.data.mqttmsg.MqMsgMessage;

import java.util.ArrayList;

/**
 * What the SDK reports to the screen in front: MQTT connection and device messages, Wi-Fi setup
 * results, BLE scans and an expired session.
 */
public interface SdkListener {

    void openMainScreen();

    /** The session is no longer valid: the user must sign in again. */
    default void goToSignIn() {
    }

    void onConnectStateChanged(boolean connected);

    void onNetworkChanged(boolean connected);

    void onScanResult(ScanResult result);

    void onMqttMessage(MqMsgMessage message);

    /** P006: the device is online again. */
    void onDeviceOnline(String mac, String deviceType);

    /** P003: the hub's children have changed. */
    void onDeviceAdded(String mac, String deviceType);

    /** P007: the device went offline. */
    void onDeviceOffline(String mac, String deviceType);

    /** DEVICE_DATA_ACK: the device's state, read over the LAN. */
    void onDeviceDataUpdated(String mac, String deviceType, ArrayList<Cmd.DataCmd<Object>> cmdList);

    /** P013 and DEVICE_CONTROL_ACK: the device's state has changed. */
    void onDeviceCommands(String mac, String deviceType, ArrayList<Cmd.DataCmd<Object>> cmdList);

    /** The result of a device's Wi-Fi setup in SoftAP mode. */
    void onApConfigResult(boolean result, ApiException e, String mac, String deviceType);

    /** The result of changing a device's Wi-Fi. */
    void onWifiUpdateResult(boolean result, ApiException e, String mac, String deviceType);

    /** P009 105/205: a hub's child has been removed. */
    void onChildRemoveResult(boolean result, ApiException e, String mac, String deviceType);

    /** P009 109: a firmware update has ended. */
    void onFirmwareUpdateResult(boolean result, ApiException e, String mac, String deviceType);

    /** P026: firmware update progress, in percent. */
    void onFirmwareUpdateProgress(ApiException e, String mac, String deviceType, int rateValue);

    /** P009 104/204: a child has been paired through a hub. */
    void onChildDeviceResult(boolean result, ApiException e, String mac, String deviceType, Device childDevice);
}
