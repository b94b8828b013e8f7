/*
 * Holds one place lookup result as public fields (ids, coordinates as strings, ranking, names and
 * a nested Address) and carries it between Android components through a Parcel. writeToParcel and
 * the Parcel constructor must handle the fields in exactly the same order, or every later read
 * lands on the wrong bytes. equals and hashCode cover all fourteen fields, so two results match
 * only when every field matches.
 */
package com.hl.deeniyat.prayertimes.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class NominatimResponse implements Parcelable {
    public Long place_id;
    public String licence;
    public String osm_type;
    public Long osm_id;
    public String lat;
    public String lon;
    public Long place_rank;
    public String category;
    public String type;
    public double importance;
    public String addresstype;
    public String name;
    public String display_name;
    public Address address;

    /**
     * Leaves every object field null and importance at 0.0.
     */
    public NominatimResponse() {
    }

    protected NominatimResponse(Parcel in) {
        // A presence byte comes before each nullable Long: 0 means null and no long follows. For
        // example, a null place_id writes only byte 0, so the next read here is licence.
        if (in.readByte() == 0) {
            place_id = null;
        } else {
            place_id = in.readLong();
        }
        licence = in.readString();
        osm_type = in.readString();
        if (in.readByte() == 0) {
            osm_id = null;
        } else {
            osm_id = in.readLong();
        }
        lat = in.readString();
        lon = in.readString();
        if (in.readByte() == 0) {
            place_rank = null;
        } else {
            place_rank = in.readLong();
        }
        category = in.readString();
        type = in.readString();
        // importance is a primitive double, so it is always written with no presence byte; an
        // unset value arrives as 0.0.
        importance = in.readDouble();
        addresstype = in.readString();
        name = in.readString();
        display_name = in.readString();
        // Address is read with its own class loader and must stay the last read, matching the
        // final write in writeToParcel.
        address = in.readParcelable(Address.class.getClassLoader());
    }

    public static final Creator<NominatimResponse> CREATOR = new Creator<NominatimResponse>() {
        @Override
        public NominatimResponse createFromParcel(Parcel in) {
            return new NominatimResponse(in);
        }

        @Override
        public NominatimResponse[] newArray(int size) {
            return new NominatimResponse[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof NominatimResponse)) return false;
        NominatimResponse that = (NominatimResponse) o;
        // Double.compare treats NaN as equal to NaN and tells 0.0 from -0.0, which a plain == on
        // doubles would not.
        return Double.compare(that.importance, importance) == 0
                && Objects.equals(place_id, that.place_id)
                && Objects.equals(licence, that.licence)
                && Objects.equals(osm_type, that.osm_type)
                && Objects.equals(osm_id, that.osm_id)
                && Objects.equals(lat, that.lat)
                && Objects.equals(lon, that.lon)
                && Objects.equals(place_rank, that.place_rank)
                && Objects.equals(category, that.category)
                && Objects.equals(type, that.type)
                && Objects.equals(addresstype, that.addresstype)
                && Objects.equals(name, that.name)
                && Objects.equals(display_name, that.display_name)
                && Objects.equals(address, that.address);
    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals, so objects that are equal also hash alike; importance is
        // boxed to Double here.
        return Objects.hash(
                place_id,
                licence,
                osm_type,
                osm_id,
                lat,
                lon,
                place_rank,
                category,
                type,
                importance,
                addresstype,
                name,
                display_name,
                address
        );
    }

    @Override
    public int describeContents() {
        // 0 declares that the flattened contents hold no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes 0 for null, or 1 followed by the long, which the Parcel constructor reads back in
        // the same order.
        if (place_id == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(place_id);
        }
        dest.writeString(licence);
        dest.writeString(osm_type);
        if (osm_id == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(osm_id);
        }
        dest.writeString(lat);
        dest.writeString(lon);
        if (place_rank == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(place_rank);
        }
        dest.writeString(category);
        dest.writeString(type);
        dest.writeDouble(importance);
        dest.writeString(addresstype);
        dest.writeString(name);
        dest.writeString(display_name);
        // The caller's flags are passed on to the nested Address.
        dest.writeParcelable(address, flags);
    }
}
