package com.solmeno.id3.sdk.data.mqttmsg;

/**
 * The envelope of every MQTT message: its type (P003, P006, ...) and its content, a JSON text.
 */
public class MqMessage {
    private String msgType;
    private String content;

    public String getMsgType() {
        return msgType;
    }

    public String getContent() {
        return content;
    }
}
