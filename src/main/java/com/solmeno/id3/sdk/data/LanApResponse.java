package com.solmeno.id3.sdk.data;

/**
 * CONFIG_ACK, WIFI_ACK and HELLO_ACK: ret 1 when done, -1 when refused, and the device that
 * answers.
 */
public class LanApResponse extends LanData {
    public int ret;
    public LanDevice device;

    public static class LanDevice {
        public String mac;
        public String type;
    }
}
