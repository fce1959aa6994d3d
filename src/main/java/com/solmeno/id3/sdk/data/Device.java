/*
 * Models a device whose kind is read from the prefix of deviceType and whose state is the JSON
 * text in deviceData. getCmd parses that whole text on each call, picks one attribute and wraps it
 * in a Cmd.DataCmd, turning whole numbers into Integer. Identity rests on the mac alone, compared
 * without regard to case. So a Device can serve as a key in hash sets and maps even when two
 * copies differ in alias or state.
 */
package com.solmeno.id3.sdk.data;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A device of a home: Wi-Fi devices (types 22xxxxxx), hubs (02000001) and the sub-devices paired
 * through a hub (10xxxxxx), which a hub holds in its childs. Its state is the JSON object in
 * deviceData. Two devices are equal when their macs are.
 */
public class Device implements Serializable {
    public static final String TYPE_HUB = "02000001";

    private String mac;
    private String deviceType;
    private String deviceAlias;
    private String deviceLogo;
    private String deviceSignCode;
    private String modelCode;
    private String fwVersion;
    private String ssid;
    /**
     * Starts as an empty JSON object, so getCmd on a fresh device finds no attribute instead of
     * failing to parse.
     */
    private String deviceData = "{}";
    private int deviceOnline;
    private ArrayList<Device> childs;

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getDeviceAlias() {
        return deviceAlias;
    }

    public String getDeviceLogo() {
        return deviceLogo;
    }

    public String getDeviceSignCode() {
        return deviceSignCode;
    }

    public String getModelCode() {
        return modelCode;
    }

    public String getFwVersion() {
        return fwVersion;
    }

    public void setFwVersion(String fwVersion) {
        this.fwVersion = fwVersion;
    }

    public String getSsid() {
        return ssid;
    }

    public String getDeviceData() {
        return deviceData;
    }

    public void setDeviceData(String deviceData) {
        this.deviceData = deviceData;
    }

    public void setDeviceOnline(int deviceOnline) {
        this.deviceOnline = deviceOnline;
    }

    public boolean isOnline() {
        // Only the value 1 counts as online; 0 or any other number reads as offline.
        return deviceOnline == 1;
    }

    public ArrayList<Device> getChilds() {
        return childs;
    }

    public void setChilds(ArrayList<Device> childs) {
        this.childs = childs;
    }

    /**
     * Only the exact type 02000001 counts as a hub; a null type gives false.
     */
    public boolean isHost() {
        return TYPE_HUB.equals(deviceType);
    }

    /** A Wi-Fi device that works on its own, without a hub. */
    public boolean isSingleItem() {
        return deviceType != null && deviceType.startsWith("22");
    }

    /** A device paired through a hub. */
    public boolean isSubSet() {
        return deviceType != null && deviceType.startsWith("10");
    }

    /**
     * The state attribute of that name, or null. Whole numbers come back as Integer.
     */
    public Cmd.DataCmd<Object> getCmd(String name) {
        // A missing state text or a missing name gives null instead of an exception.
        if (deviceData == null || name == null) return null;
        JsonObject json;
        try {
            // The text is parsed again on every call, so reading several attributes parses it once
            // per attribute. Malformed text or a top level that is not an object throws here and
            // ends in null.
            json = JsonParser.parseString(deviceData).getAsJsonObject();
        } catch (RuntimeException e) {
            return null;
        }
        JsonElement value = json.get(name);
        // A key that is present with a JSON null value gives the same null as an absent key.
        if (value == null || value.isJsonNull()) return null;
        Object data;
        if (value.isJsonPrimitive() && ((JsonPrimitive) value).isNumber()) {
            double number = value.getAsDouble();
            // Example: 3.0 becomes Integer 3, 2.5 stays Double 2.5, and 3e10 stays Double because
            // it exceeds 2147483647. -2147483648 also stays Double, since its absolute value fails
            // the test.
            if (number == Math.rint(number) && Math.abs(number) <= Integer.MAX_VALUE) {
                data = (int) number;
            } else {
                data = number;
            }
        } else if (value.isJsonPrimitive()) {
            // Booleans keep their type. Any other primitive comes back as a String, including a
            // JSON string that looks like a number such as "5".
            data = ((JsonPrimitive) value).isBoolean() ? value.getAsBoolean() : value.getAsString();
        } else {
            // Objects and arrays go through Gson's default mapping, which gives a map or a list.
            // The numbers inside stay Double, because only a top-level number gets the Integer
            // conversion.
            data = new Gson().fromJson(value, Object.class);
        }
        return Cmd.Factory.createCmd(name, data);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Device)) return false;
        Device other = (Device) o;
        // Case is ignored, so "AA:BB" and "aa:bb" are equal. Two devices whose macs are both null
        // are equal too.
        return mac == null ? other.mac == null : mac.equalsIgnoreCase(other.mac);
    }

    @Override
    public int hashCode() {
        // Lower-casing keeps the hash in line with the case-blind equals, so equal macs always
        // give the same hash.
        return mac == null ? 0 : mac.toLowerCase().hashCode();
    }
}
