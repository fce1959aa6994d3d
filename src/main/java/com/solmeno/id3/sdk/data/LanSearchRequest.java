package com.solmeno.id3.sdk.data;

/**
 * HELLO: asks the devices on the network to answer with HELLO_ACK.
 */
public class LanSearchRequest extends LanData {
    public LanSearchRequest() {
        msgType = "HELLO";
    }
}
