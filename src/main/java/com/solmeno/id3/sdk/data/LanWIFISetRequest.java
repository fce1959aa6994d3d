package com.solmeno.id3.sdk.data;

/**
 * WIFI_SET: the new Wi-Fi a configured device is to join.
 */
public class LanWIFISetRequest extends LanData {
    public LanApRequest.Wifi WIFI;
    public String deviceType;
}
