/*
 * A rule carries either a sceneCode or a target mac with its device type and an ordered command
 * list. Nothing here enforces that only one of the two is set. getCmd scans cmdList in insertion
 * order and returns the first command with the given name.
 */
package com.solmeno.id3.sdk.data;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * What a scene or timer does: runs the scene in sceneCode, or sends cmdList to the device mac.
 */
public class Rule implements Serializable {
    private String mac;
    private String deviceType;
    private String sceneCode;
    /**
     * Starts empty instead of null, so addCmd and getCmd work on a new rule.
     */
    private ArrayList<Cmd.DataCmd<?>> cmdList = new ArrayList<>();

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

    public String getSceneCode() {
        return sceneCode;
    }

    public void setSceneCode(String sceneCode) {
        this.sceneCode = sceneCode;
    }

    public ArrayList<Cmd.DataCmd<?>> getCmdList() {
        return cmdList;
    }

    public void addCmd(Cmd.DataCmd<?> cmd) {
        cmdList.add(cmd);
    }

    public Cmd.DataCmd<?> getCmd(String name) {
        for (Cmd.DataCmd<?> cmd : cmdList) {
            // A command with a null name never matches, and a null argument matches nothing. If
            // two commands share a name, the later one is never returned.
            if (cmd.getName() != null && cmd.getName().equals(name)) return cmd;
        }
        return null;
    }
}
