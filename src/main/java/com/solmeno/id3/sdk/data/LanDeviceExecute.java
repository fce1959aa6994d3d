package com.solmeno.id3.sdk.data;

import java.util.Map;

/**
 * DEVICE_CONTROL_ACK and DEVICE_DATA_ACK: a device's state, sent by the device itself.
 */
public class LanDeviceExecute extends LanData {
    public String deviceMac;
    public String deviceType;
    public Map<String, Object> deviceData;
}
