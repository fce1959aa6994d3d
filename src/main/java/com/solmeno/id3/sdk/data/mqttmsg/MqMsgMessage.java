package com.solmeno.id3.sdk.data.mqttmsg;

/**
 * P801: a message for the user.
 */
public class MqMsgMessage {
    private String title;
    private String content;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
