/*
 * Holds a backend user's profile and entitlement list. It derives the admin roles by scanning the
 * entitlement codes. It carries the whole object between screens as a Parcelable, so writeToParcel
 * and the Parcel constructor must keep one field order.
 */
package com.hl.deeniyat.prayertimes.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * A user of the backend. Roles come from the entitlement codes: ADMIN, and SUPER_ADMIN above it.
 */
public class User implements Parcelable {
    @Getter @Setter private String name;
    @Getter @Setter private String mobileNumber;
    @Getter @Setter private String email;
    @Getter @Setter private String status;
    @Getter @Setter private List<Entitlement> entitlements;

    /**
     * SUPER_ADMIN counts as admin too, so a user holding only SUPER_ADMIN still gets true here.
     */
    public boolean isAdmin() {
        return hasEntitlement("ADMIN") || isSuperAdmin();
    }

    public boolean isSuperAdmin() {
        return hasEntitlement("SUPER_ADMIN");
    }

    /**
     * Compares each entitlement's code exactly and case-sensitively. A null list gives false, and
     * an entitlement with a null code never matches because equals is called on the argument.
     */
    private boolean hasEntitlement(String code) {
        if (entitlements == null) return false;
        for (Entitlement entitlement : entitlements) {
            if (code.equals(entitlement.getEntitlementCode())) return true;
        }
        return false;
    }

    public User() {
    }

    /**
     * Reads in the exact order writeToParcel writes; reordering either side would put values into
     * the wrong fields.
     */
    protected User(Parcel in) {
        this.name = in.readString();
        this.mobileNumber = in.readString();
        this.email = in.readString();
        this.status = in.readString();
        this.entitlements = in.createTypedArrayList(Entitlement.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.mobileNumber);
        dest.writeString(this.email);
        dest.writeString(this.status);
        dest.writeTypedList(this.entitlements);
    }

    public static final Parcelable.Creator<User> CREATOR = new Parcelable.Creator<User>() {
        @Override
        public User createFromParcel(Parcel source) {
            return new User(source);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };
}
