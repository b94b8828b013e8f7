/*
 * Holds one mosque's Eid settings: an id, the dates of Eid ul-Fitr and Eid ul-Azha, and four
 * strings for each Eid. Lombok supplies getters and setters. For the Parcel, each nullable Long or
 * date is written as a presence byte, 0 or 1, followed by a long only when the byte is 1. Each
 * date becomes a long through AppUtils.toEpochDay and comes back through AppUtils.fromEpochDay.
 * The eight strings follow in a fixed order.
 */
package com.hl.deeniyat.prayertimes.model;

import android.os.Parcel;
import android.os.Parcelable;

import utils.AppUtils;

import java.time.LocalDate;

import lombok.Getter;
import lombok.Setter;

public class EidTaqweem implements Parcelable {
    @Getter
    @Setter
    private Long    mosqueId;

    @Getter @Setter private LocalDate eidUlFitrDate;
    @Getter @Setter private LocalDate eidUlAzhaDate;
    @Getter @Setter private String    eidUlFitr1;
    @Getter @Setter private String    eidUlFitr2;
    @Getter @Setter private String    eidUlFitr3;
    @Getter @Setter private String    eidUlFitr4;
    @Getter @Setter private String    eidUlAzha1;
    @Getter @Setter private String    eidUlAzha2;
    @Getter @Setter private String    eidUlAzha3;
    @Getter @Setter private String    eidUlAzha4;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeLong cannot carry null, so the flag byte records whether a long follows; 0 means
        // nothing follows.
        if (this.mosqueId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(this.mosqueId);
        }
        if (this.eidUlFitrDate == null) {
            dest.writeByte((byte) 0);
        }
        else {
            dest.writeByte((byte) 1);
            // The date goes out as a single long, and the Parcel constructor turns it back into a
            // LocalDate.
            dest.writeLong(AppUtils.toEpochDay(this.eidUlFitrDate));
        }
        if (this.eidUlAzhaDate == null) {
            dest.writeByte((byte) 0);
        }
        else {
            dest.writeByte((byte) 1);
            dest.writeLong(AppUtils.toEpochDay(this.eidUlAzhaDate));
        }
        // Strings need no flag because writeString and readString carry null themselves.
        dest.writeString(this.eidUlFitr1);
        dest.writeString(this.eidUlFitr2);
        dest.writeString(this.eidUlFitr3);
        dest.writeString(this.eidUlFitr4);
        dest.writeString(this.eidUlAzha1);
        dest.writeString(this.eidUlAzha2);
        dest.writeString(this.eidUlAzha3);
        dest.writeString(this.eidUlAzha4);
    }

    public EidTaqweem() {
    }

    protected EidTaqweem(Parcel in) {
        // Reads each flag before its value in write order, for example: null mosqueId and a set
        // Fitr date give byte 0, then byte 1 and a long.
        if (in.readByte() == 0) {
            this.mosqueId = null;
        } else {
            this.mosqueId = in.readLong();
        }
        if (in.readByte() == 0)
            this.eidUlFitrDate = null;
        else
            this.eidUlFitrDate = AppUtils.fromEpochDay(in.readLong());
        if (in.readByte() == 0)
            this.eidUlAzhaDate = null;
        else
            this.eidUlAzhaDate = AppUtils.fromEpochDay(in.readLong());
        this.eidUlFitr1 = in.readString();
        this.eidUlFitr2 = in.readString();
        this.eidUlFitr3 = in.readString();
        this.eidUlFitr4 = in.readString();
        this.eidUlAzha1 = in.readString();
        this.eidUlAzha2 = in.readString();
        this.eidUlAzha3 = in.readString();
        this.eidUlAzha4 = in.readString();
    }

    /**
     * Android finds this CREATOR by name to unparcel an EidTaqweem.
     */
    public static final Parcelable.Creator<EidTaqweem> CREATOR = new Parcelable.Creator<>() {
        @Override
        public EidTaqweem createFromParcel(Parcel source) {
            return new EidTaqweem(source);
        }

        @Override
        public EidTaqweem[] newArray(int size) {
            return new EidTaqweem[size];
        }
    };
}
