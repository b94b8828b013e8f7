/*
 * Carries one Ramzan message entry (id, title, description, image and audio paths, a Juma flag)
 * that can pass through an Android Parcel; Lombok generates accessors, value equality and both
 * empty and all-fields constructors.
 */
package com.hl.deeniyat.prayertimes.model;

import android.os.Parcel;
import android.os.Parcelable;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@EqualsAndHashCode
@AllArgsConstructor
@NoArgsConstructor
public class RamzanMessageDetail implements Parcelable {

    private int id;
    private String title;
    private String description;
    private String imagePath;
    private String audioPath;
    private boolean isJuma;

    /**
     * Reads id, then title, description, imagePath and audioPath, matching the order writeToParcel
     * writes them; changing one side means changing the other.
     */
    public RamzanMessageDetail(Parcel source) {
        this.id = source.readInt();
        this.title = source.readString();
        this.description = source.readString();
        this.imagePath = source.readString();
        this.audioPath = source.readString();
    }
    
    /**
     * Android uses createFromParcel to rebuild an entry from a Parcel and newArray to build typed
     * arrays of them.
     */
    public static final Creator<RamzanMessageDetail> CREATOR = new Creator<RamzanMessageDetail>() {
        @Override
        public RamzanMessageDetail createFromParcel(Parcel source) {
            return new RamzanMessageDetail(source);
        }

        @Override
        public RamzanMessageDetail[] newArray(int size) {
            return new RamzanMessageDetail[size];
        }
    };
    
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(imagePath);
        dest.writeString(audioPath);
    }
}
