/*
 * Groups devices under a room code and name. Equality and hash rest on code alone, compared
 * case-sensitively. Calling setCode on a room already held in a HashSet or used as a HashMap key
 * therefore leaves it in the wrong bucket.
 */
package com.solmeno.id3.sdk.data;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A room of a home with the devices placed in it. Two rooms are equal when their codes are.
 */
public class Room implements Serializable {
    private String code;
    private String name;
    private String logo;
    /**
     * Has no default and stays null until setDevices is called, so callers must check it before
     * iterating.
     */
    private ArrayList<Device> devices;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLogo() {
        return logo;
    }

    public ArrayList<Device> getDevices() {
        return devices;
    }

    public void setDevices(ArrayList<Device> devices) {
        this.devices = devices;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Room)) return false;
        Room other = (Room) o;
        return code == null ? other.code == null : code.equals(other.code);
    }

    @Override
    public int hashCode() {
        return code == null ? 0 : code.hashCode();
    }
}
