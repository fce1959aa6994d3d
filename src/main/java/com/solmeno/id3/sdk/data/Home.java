/*
 * Holds a home's details for reading only, with identity resting on code. Two homes with the same
 * code are equal whatever their names or sharing flags. A home with a null code equals only
 * another home with a null code.
 */
package com.solmeno.id3.sdk.data;

import java.io.Serializable;

/**
 * A home of the user, or one shared with the user by the account in sharedBy.
 */
public class Home implements Serializable {
    private String code;
    private String name;
    private String logo;
    private double lat;
    private double lng;
    private boolean shared;
    private String sharedBy;
    private boolean isDefault;

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getLogo() {
        return logo;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public boolean isShared() {
        return shared;
    }

    public String getSharedBy() {
        return sharedBy;
    }

    public boolean isDefault() {
        return isDefault;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Home)) return false;
        Home other = (Home) o;
        // Unlike Device's mac, the code is compared case-sensitively.
        return code == null ? other.code == null : code.equals(other.code);
    }

    @Override
    public int hashCode() {
        return code == null ? 0 : code.hashCode();
    }
}
