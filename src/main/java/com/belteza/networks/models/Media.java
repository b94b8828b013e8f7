/*
 * Abstract parcelable base for a media record with six nullable fields: id, type, title,
 * description, file name and link. equals and hashCode both use all six fields, so equal objects
 * share a hash. writeToParcel and the Parcel constructor must stay in the same field order, with
 * mediaId preceded by a presence byte so that null survives the round trip.
 */
package com.belteza.networks.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

import lombok.Getter;
import lombok.RequiredArgsConstructor;
import lombok.Setter;

/**
 * No field is final or marked non-null, so Lombok generates a no-argument constructor here.
 */
@RequiredArgsConstructor
public abstract class Media implements Parcelable {

    @Getter @Setter private Long mediaId;
    @Getter @Setter private MediaType mediaType;
    @Getter @Setter private String mediaTitle;
    @Getter @Setter private String mediaDescription;
    @Getter @Setter private String mediaFileName;
    @Getter @Setter private String mediaLink;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Comparing exact classes means instances of two different subclasses are never equal,
        // even when all six fields match.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        Media media = (Media) o;
        return Objects.equals(this.mediaId, media.mediaId)
                && Objects.equals(this.mediaType, media.mediaType)
                && Objects.equals(this.mediaTitle, media.mediaTitle)
                && Objects.equals(this.mediaDescription, media.mediaDescription)
                && Objects.equals(this.mediaFileName, media.mediaFileName)
                && Objects.equals(this.mediaLink, media.mediaLink);
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.mediaId, this.mediaType, this.mediaTitle, this.mediaDescription, this.mediaFileName,
                this.mediaLink);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel has no null long, so a marker byte goes first: 0 for null, 1 followed by the
        // value.
        if (this.mediaId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(this.mediaId);
        }
        // The type is written as a nested Parcelable and read back below with MediaType's class
        // loader.
        dest.writeParcelable(this.mediaType, flags);
        dest.writeString(this.mediaTitle);
        dest.writeString(this.mediaDescription);
        dest.writeString(this.mediaFileName);
        dest.writeString(this.mediaLink);
    }

    public Media(Parcel in) {
        // Any nonzero marker is taken as present, so a long is read after 1.
        if (in.readByte() == 0) {
            this.mediaId = null;
        } else {
            this.mediaId = in.readLong();
        }
        this.mediaType = in.readParcelable(MediaType.class.getClassLoader());
        this.mediaTitle = in.readString();
        this.mediaDescription = in.readString();
        this.mediaFileName = in.readString();
        this.mediaLink = in.readString();
    }
}
