package com.solmeno.id3.sdk.data;

import com.solmeno.id3.sdk.data.gdpr.GdprPolicyType;

import java.util.HashMap;
import java.util.Map;

/**
 * The signed-in account, with the token that authorises its requests and the GDPR policies it
 * has agreed to.
 */
public class User {
    private String userCode;
    private String accessToken;
    private String email;
    private String nickName;
    private String logo;
    private Map<String, Boolean> gdprPolicies = new HashMap<>();

    public String getUserCode() {
        return userCode;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getEmail() {
        return email;
    }

    public String getNickName() {
        return nickName;
    }

    public String getLogo() {
        return logo;
    }

    public boolean getGdprPolicyStatus(GdprPolicyType type) {
        return gdprPolicies != null && Boolean.TRUE.equals(gdprPolicies.get(type.name()));
    }
}
