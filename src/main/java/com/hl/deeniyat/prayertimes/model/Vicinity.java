/*
 * Vicinity holds an optional id, latitude, longitude, a Place and a creation time, and can travel
 * between Android components as a Parcelable. writeToParcel and the Parcel constructor form a
 * pair. Each nullable scalar is written as a presence byte (0 for null, 1 for set) followed by its
 * value. The Place is handed to writeParcelable, and the time goes as epoch milliseconds through
 * AppUtils. The reader must consume fields in exactly the order the writer produced them, so a
 * field added to one side must be added at the same position on the other.
 */
package com.hl.deeniyat.prayertimes.model;

import android.os.Parcel;
import android.os.Parcelable;

import utils.AppUtils;

import java.time.ZonedDateTime;
import java.util.Objects;

import lombok.Getter;
import lombok.Setter;

public class Vicinity implements Parcelable {
    /**
     * The creator rebuilds instances through the Parcel constructor; newArray only allocates an
     * array of the requested size with every slot null.
     */
    public static final Creator<Vicinity> CREATOR = new Creator<>() {
        @Override
        public Vicinity createFromParcel(Parcel in) {
            return new Vicinity(in);
        }

        @Override
        public Vicinity[] newArray(int size) {
            return new Vicinity[size];
        }
    };
    @Getter
    @Setter
    private Long vicinityId;
    @Getter
    @Setter
    private Double lat;
    @Getter
    @Setter
    private Double lon;
    @Getter
    @Setter
    private Place place;

    @Getter
    @Setter
    private ZonedDateTime createdDate;

    public Vicinity() {
    }

    /**
     * Reads back in writer order: id, lat, lon, place, createdDate. A zero presence byte restores
     * null and reads no value after it.
     */
    protected Vicinity(Parcel in) {
        if (in.readByte() == 0) {
            vicinityId = null;
        } else {
            vicinityId = in.readLong();
        }
        if (in.readByte() == 0) {
            lat = null;
        } else {
            lat = in.readDouble();
        }
        if (in.readByte() == 0) {
            lon = null;
        } else {
            lon = in.readDouble();
        }
        place = in.readParcelable(Place.class.getClassLoader());
        if (in.readByte() == 0) {
            createdDate = null;
        } else {
            createdDate = AppUtils.fromEpochMillis(in.readLong());
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Vicinity)) return false;
        Vicinity vicinity = (Vicinity) o;
        // All five fields take part, and Objects.equals treats two nulls as equal, so two fresh
        // empty instances compare equal; hashCode hashes the same fields so equal objects hash
        // alike.
        return Objects.equals(this.vicinityId, vicinity.vicinityId) && Objects.equals(this.lat, vicinity.lat) && Objects.equals(this.lon, vicinity.lon) && Objects.equals(this.place, vicinity.place) && Objects.equals(this.createdDate, vicinity.createdDate);
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.vicinityId, this.lat, this.lon, this.place, this.createdDate);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A boxed Long or Double cannot be written directly when null, hence the presence byte
        // before each value.
        if (vicinityId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(vicinityId);
        }
        if (lat == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(lat);
        }
        if (lon == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(lon);
        }
        dest.writeParcelable(place, flags);
        if (createdDate == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(AppUtils.toEpochMillis(createdDate));
        }
    }
}
