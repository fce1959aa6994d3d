package com.solmeno.id3.sdk.data;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A timer of a home (areaCode). time is "H:m:s" for a fixed time, "0" for sunrise and "1" for
 * sunset, then shifted by timeOffset minutes; days is the JSON list of the weekdays it repeats on
 * (1..6 Monday to Saturday, 7 Sunday). timerStatus 1 is on, 0 off.
 */
public class Timer implements Serializable {
    private String timerCode;
    private String areaCode;
    private String timerAlias;
    private int repeat;
    private String days = "[]";
    private String time = "0:0:0";
    private int timeOffset;
    private int timerStatus = 1;
    private Rule rule;

    public String getTimerCode() {
        return timerCode;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public String getTimerAlias() {
        return timerAlias;
    }

    public void setTimerAlias(String timerAlias) {
        this.timerAlias = timerAlias;
    }

    public int getRepeat() {
        return repeat;
    }

    public void setRepeat(int repeat) {
        this.repeat = repeat;
    }

    public String getDays() {
        return days;
    }

    public void setDays(String days) {
        this.days = days;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getTimeOffset() {
        return timeOffset;
    }

    public void setTimeOffset(int timeOffset) {
        this.timeOffset = timeOffset;
    }

    public int getTimerStatus() {
        return timerStatus;
    }

    public void setTimerStatus(int timerStatus) {
        this.timerStatus = timerStatus;
    }

    public Rule getRule() {
        return rule;
    }

    public boolean isSunrise() {
        return "0".equals(time);
    }

    public boolean isSunset() {
        return "1".equals(time);
    }

    public int getHour() {
        return timePart(0);
    }

    public int getMinute() {
        return timePart(1);
    }

    private int timePart(int index) {
        String[] parts = time == null ? new String[0] : time.split(":");
        try {
            return parts.length == 3 ? Integer.parseInt(parts[index].trim()) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public ArrayList<Integer> getLoopMark() {
        ArrayList<Integer> marks = days == null ? null
                : new Gson().<ArrayList<Integer>>fromJson(days, new TypeToken<ArrayList<Integer>>() {}.getType());
        return marks == null ? new ArrayList<Integer>() : marks;
    }

    /** Makes this a timer that runs the scene. */
    public void setRule(String sceneCode) {
        rule = new Rule();
        rule.setSceneCode(sceneCode);
    }

    /** Makes this a timer that sends the commands to the device. */
    public void setRule(String mac, String deviceType, ArrayList<? extends Cmd.DataCmd<?>> cmds) {
        rule = new Rule();
        rule.setMac(mac);
        rule.setDeviceType(deviceType);
        for (Cmd.DataCmd<?> cmd : cmds) rule.addCmd(cmd);
    }
}
