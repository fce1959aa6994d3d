package com.solmeno.id3.sdk.data;

/**
 * A zone of a home, under which its rooms are created.
 */
public class Zone {
    private String code;

    public String getCode() {
        return code;
    }
}
