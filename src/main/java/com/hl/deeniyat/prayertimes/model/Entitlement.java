/*
 * Holds one entitlement, an id, a code and a description, with value equality over all three and
 * Parcelable support. In the Parcel, the nullable id goes out as a presence byte, then a long only
 * when present, and the two strings follow. The Parcel constructor reads everything back in that
 * order.
 */
package com.hl.deeniyat.prayertimes.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

import lombok.Getter;
import lombok.Setter;

public class Entitlement implements Parcelable {
    @Getter @Setter private Long   entitlementId;
    @Getter @Setter private String entitlementCode;
    @Getter @Setter private String entitlementDescription;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // getClass equality means a subclass instance never equals a plain Entitlement, unlike an
        // instanceof check.
        if (o == null || getClass() != o.getClass())
            return false;
        Entitlement editorRole = (Entitlement) o;
        // Objects.equals treats matching nulls as equal in each of the three fields.
        return Objects.equals(entitlementId, editorRole.entitlementId) && Objects.equals(entitlementCode, editorRole.entitlementCode) && Objects.equals(entitlementDescription, editorRole.entitlementDescription);
    }

    @Override
    public int hashCode() {
        // Uses the same three fields as equals, so equal entitlements hash alike.
        return Objects.hash(entitlementId, entitlementCode, entitlementDescription);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Byte 0 stands for a null id with no long after it; byte 1 is followed by the id.
        if (this.entitlementId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(this.entitlementId);
        }
        dest.writeString(this.entitlementCode);
        dest.writeString(this.entitlementDescription);
    }

    public Entitlement() {
    }

    protected Entitlement(Parcel in) {
        // Must read the flag before the id, and the id before the two strings, to stay in step
        // with writeToParcel.
        if (in.readByte() == 0) {
            this.entitlementId = null;
        } else {
            this.entitlementId = in.readLong();
        }
        this.entitlementCode = in.readString();
        this.entitlementDescription = in.readString();
    }

    public static final Parcelable.Creator<Entitlement> CREATOR = new Parcelable.Creator<Entitlement>() {
        @Override
        public Entitlement createFromParcel(Parcel source) {
            return new Entitlement(source);
        }

        @Override
        public Entitlement[] newArray(int size) {
            return new Entitlement[size];
        }
    };
}
