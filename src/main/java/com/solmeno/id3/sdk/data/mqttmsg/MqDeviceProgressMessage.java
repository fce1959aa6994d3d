package com.solmeno.id3.sdk.data.mqttmsg;

/**
 * P026: how far a device's firmware update has got, in percent.
 */
public class MqDeviceProgressMessage {
    private String mac;
    private String deviceType;
    private int rateValue;

    public String getMac() {
        return mac;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public int getRateValue() {
        return rateValue;
    }
}
