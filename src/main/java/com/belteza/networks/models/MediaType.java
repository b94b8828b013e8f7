/*
 * Parcelable media category holding a nullable id, a name and a nullable visibility flag.
 * writeToParcel writes the id with a presence byte, then the name, then the flag as a three-state
 * byte, and the Parcel constructor reads them back in that order. CREATOR exposes that constructor
 * to the Android framework.
 */
package com.belteza.networks.models;

import android.os.Parcel;
import android.os.Parcelable;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@NoArgsConstructor
public class MediaType implements Parcelable {

    @Getter
    @Setter
    private Long mediaTypeId;

    @Getter
    @Setter
    private String mediaTypeName;

    @Getter
    @Setter
    private Boolean frontendVisible;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Same scheme as Media: marker byte 0 for a null id, 1 then the long.
        if (this.mediaTypeId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(this.mediaTypeId);
        }
        dest.writeString(this.mediaTypeName);
        // 0 = null, 1 = true, 2 = false
        dest.writeByte(this.frontendVisible == null ? (byte) 0 : (byte) (this.frontendVisible ? 1 : 2));
    }

    public MediaType(Parcel in) {
        if (in.readByte() == 0) {
            this.mediaTypeId = null;
        } else {
            this.mediaTypeId = in.readLong();
        }
        this.mediaTypeName = in.readString();
        // Read order must mirror the write order: id marker, optional id, name, then this flag
        // byte.
        byte tmpFrontendVisible = in.readByte();
        // Only 1 gives true; 0 gives null, and 2 or any other byte gives false.
        this.frontendVisible = tmpFrontendVisible == 0 ? null : tmpFrontendVisible == 1;
    }

    public static final Parcelable.Creator<MediaType> CREATOR = new Parcelable.Creator<MediaType>() {

        @Override
        public MediaType createFromParcel(Parcel source) {
            return new MediaType(source);
        }

        @Override
        public MediaType[] newArray(int size) {
            return new MediaType[size];
        }
    };

    @Override
    public String toString() {
        // Shows the type name, or the literal text "null" when no name is set.
        if (this.mediaTypeName != null) {
            return this.mediaTypeName;
        }
        return "null";
    }
}
