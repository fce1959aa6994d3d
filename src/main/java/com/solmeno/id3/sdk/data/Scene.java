/*
 * Exposes a scene's code, name, logo and rules through getters only. The rule list starts empty,
 * and getSceneRuleList returns the live list, so callers can add rules to it directly.
 */
package com.solmeno.id3.sdk.data;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A scene: the rules it sets on devices when it runs.
 */
public class Scene implements Serializable {
    private String sceneCode;
    private String sceneName;
    private String sceneLogo;
    private ArrayList<Rule> sceneRuleList = new ArrayList<>();

    public String getSceneCode() {
        return sceneCode;
    }

    public String getSceneName() {
        return sceneName;
    }

    public String getSceneLogo() {
        return sceneLogo;
    }

    public ArrayList<Rule> getSceneRuleList() {
        return sceneRuleList;
    }
}
