package com.solmeno.id3.sdk.data.mqttmsg;

/**
 * P014: a device that has joined the cloud after its Wi-Fi setup.
 */
public class MqDeviceBindMessage {
    private String mac;
    private String deviceType;

    public String getMac() {
        return mac;
    }

    public String getDeviceType() {
        return deviceType;
    }
}
