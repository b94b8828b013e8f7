/*
 * Holds a fiqh's int id and its name. Parceling writes the id, then the name, and CREATOR reads
 * them back the same way. toString returns just the name, which is null until set.
 */
package com.hl.deeniyat.prayertimes.model;

import android.os.Parcel;
import android.os.Parcelable;

import lombok.Getter;
import lombok.Setter;

public class Fiqh implements Parcelable {

    @Getter @Setter
    private int    fiqhId;
    @Getter @Setter
    private String fiqhName;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The id is a primitive int, so unlike the boxed ids elsewhere it needs no presence byte
        // and defaults to 0.
        dest.writeInt(this.fiqhId);
        dest.writeString(this.fiqhName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public Fiqh() {
    }

    public Fiqh(Parcel in) {
        this.fiqhId = in.readInt();
        this.fiqhName = in.readString();
    }

    public static final Parcelable.Creator<Fiqh> CREATOR = new Parcelable.Creator<>() {
        @Override
        public Fiqh createFromParcel(Parcel source) {
            return new Fiqh(source);
        }

        @Override
        public Fiqh[] newArray(int size) {
            return new Fiqh[size];
        }
    };

    @Override
    public String toString() {
        // Returns fiqhName unchanged, so an unset name gives null rather than text.
        return this.fiqhName;
    }
}
