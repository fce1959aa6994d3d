package com.solmeno.id3.sdk.data;

/**
 * Any packet of the LAN protocol with a device; msgType tells which.
 */
public class LanData {
    public String msgType;
}
