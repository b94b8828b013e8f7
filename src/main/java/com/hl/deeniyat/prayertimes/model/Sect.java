/*
 * Names a sect by numeric id and display name, and can pass through an Android Parcel as an int
 * followed by a string.
 */
package com.hl.deeniyat.prayertimes.model;

import android.os.Parcel;
import android.os.Parcelable;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class Sect  implements Parcelable {

    private int sectId;
    private String sectName;

    public Sect() { }

    /**
     * Reads sectId then sectName, the order writeToParcel writes them.
     */
    public Sect(Parcel source) {
        this.sectId = source.readInt();
        this.sectName = source.readString();
    }

    public static final Creator<Sect> CREATOR = new Creator<Sect>() {
        @Override
        public Sect createFromParcel(Parcel source) {
            return new Sect(source);
        }

        @Override
        public Sect[] newArray(int size) {
            return new Sect[size];
        }
    };

    /**
     * The string form is just the name, so any text view of a Sect shows sectName alone; returns
     * null when the name is unset.
     */
    @Override
    public String toString() {
        return getSectName();

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(sectId);
        dest.writeString(sectName);
    }
}
