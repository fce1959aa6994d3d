/*
 * Holds the details of the newest app or firmware version. No setter or constructor here assigns
 * the fields, so each getter returns null unless the fields are filled from outside the class.
 */
package com.solmeno.id3.sdk.data;

import java.io.Serializable;

/**
 * The newest version of the app or of a device's firmware.
 */
public class AppVersion implements Serializable {
    private String lastVersion;
    private String versionCode;
    private String description;
    private String productLineCode;
    private String url;

    public String getLastVersion() {
        return lastVersion;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public String getDescription() {
        return description;
    }

    public String getProductLineCode() {
        return productLineCode;
    }

    public String getUrl() {
        return url;
    }
}
