/*
 * User.getGdprPolicyStatus looks these constants up by name(), so renaming one changes the key it
 * reads.
 */
package com.solmeno.id3.sdk.data.gdpr;

public enum GdprPolicyType {
    Unknow, privacyPolicy, termsOfUse, oauthed, location, userDataUse
}
