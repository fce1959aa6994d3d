/*
 * Carries the hub's mac and type together with its child Device objects. devices has no default
 * and stays null unless it is filled.
 */
package com.solmeno.id3.sdk.data.mqttmsg;

import com.solmeno.id3.sdk.data.Device;

import java.util.ArrayList;

/**
 * P003: the children a hub now holds.
 */
public class MqDevicePairMessage {
    private String mac;
    private String deviceType;
    private ArrayList<Device> devices;

    public String getMac() {
        return mac;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public ArrayList<Device> getDevices() {
        return devices;
    }
}
