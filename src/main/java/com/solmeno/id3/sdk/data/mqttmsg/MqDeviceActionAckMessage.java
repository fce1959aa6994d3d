package com.solmeno.id3.sdk.data.mqttmsg;

import com.solmeno.id3.sdk.data.Device;

/**
 * P009: the result of an action on a device: pairing (104/204) or removing (105/205) a hub's
 * child, or a firmware update (109).
 */
public class MqDeviceActionAckMessage {
    private String mac;
    private String deviceType;
    private String actionType;
    private int actionResult;
    private int errorCode;
    private Device childDevice;
    private String deviceVersion;

    public String getMac() {
        return mac;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public String getActionType() {
        return actionType;
    }

    public int getActionResult() {
        return actionResult;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public Device getChildDevice() {
        return childDevice;
    }

    public String getDeviceVersion() {
        return deviceVersion;
    }
}
