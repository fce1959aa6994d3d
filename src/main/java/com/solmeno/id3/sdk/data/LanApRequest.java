package com.solmeno.id3.sdk.data;

/**
 * CONFIG_REQ: the home Wi-Fi and the account a device in SoftAP mode is to join.
 */
public class LanApRequest extends LanData {
    public String userAccessToken;
    public String KEY;
    public Wifi WIFI;
    public ClientMsg clientMsg;
    public String deviceType;
    public String timeZone;
    public String domainName;

    public static class Wifi {
        public String ssid;
        public String password;
    }

    public static class ClientMsg {
        public int type;
        public String[] bothwayKey;
    }
}
