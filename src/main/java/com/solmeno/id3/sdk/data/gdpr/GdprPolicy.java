package com.solmeno.id3.sdk.data.gdpr;

/**
 * A policy document (terms of use, privacy policy) and where to read it.
 */
public class GdprPolicy {
    private String policyUrl;

    public String getPolicyUrl() {
        return policyUrl;
    }
}
