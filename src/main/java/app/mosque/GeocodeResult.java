/*
 * Models one geocoding result as Gson fills it from JSON: ids, coordinates as strings, ranking
 * values, labels and a nested Address. It is carried across Android components as a Parcelable.
 * writeToParcel and the Parcel constructor walk the fields in one fixed order, and each boxed Long
 * is preceded by a presence byte so that null survives the trip. equals and hashCode cover every
 * field, including the nested Address, which itself compares only its parcelled parts.
 */
package app.mosque;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class GeocodeResult implements Parcelable {

    @SerializedName("place_id")
    public Long placeId;
    @SerializedName("licence")
    public String licence;
    @SerializedName("osm_type")
    public String osmType;
    @SerializedName("osm_id")
    public Long osmId;
    /**
     * Latitude and longitude are kept as the strings the JSON carries; nothing in this class
     * parses them into numbers.
     */
    @SerializedName("lat")
    public String lat;
    @SerializedName("lon")
    public String lon;
    @SerializedName("place_rank")
    public Long placeRank;
    @SerializedName("category")
    public String category;
    @SerializedName("type")
    public String type;
    /**
     * This field is primitive, so a JSON result without this key leaves 0.0 rather than null.
     */
    @SerializedName("importance")
    public double importance;
    @SerializedName("addresstype")
    public String addressType;
    @SerializedName("name")
    public String name;
    @SerializedName("display_name")
    public String displayName;
    @SerializedName("address")
    public Address address;

    public GeocodeResult() {
    }

    /**
     * Before each boxed Long comes a byte: 0 means null and no long follows, while any other value
     * means a long comes next. For example, a null placeId was written as the byte 0 alone, so the
     * very next read is licence's string.
     */
    public GeocodeResult(Parcel in) {
        if (in.readByte() == 0) {
            placeId = null;
        } else {
            placeId = in.readLong();
        }
        licence = in.readString();
        osmType = in.readString();
        if (in.readByte() == 0) {
            osmId = null;
        } else {
            osmId = in.readLong();
        }
        lat = in.readString();
        lon = in.readString();
        if (in.readByte() == 0) {
            placeRank = null;
        } else {
            placeRank = in.readLong();
        }
        category = in.readString();
        type = in.readString();
        importance = in.readDouble();
        addressType = in.readString();
        name = in.readString();
        displayName = in.readString();
        // Passes Address's class loader so that the nested parcelable's CREATOR can be found when
        // it is read back.
        address = in.readParcelable(Address.class.getClassLoader());
    }

    public static final Creator<GeocodeResult> CREATOR = new Creator<GeocodeResult>() {
        @Override
        public GeocodeResult createFromParcel(Parcel in) {
            return new GeocodeResult(in);
        }

        @Override
        public GeocodeResult[] newArray(int size) {
            return new GeocodeResult[size];
        }
    };

    public Address getAddress() {
        return address;
    }

    public String getCategory() {
        return category;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getLat() {
        return lat;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getLon() {
        return lon;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof GeocodeResult)) return false;
        GeocodeResult that = (GeocodeResult) o;
        // Uses Double.compare for importance, so NaN equals NaN and 0.0 differs from -0.0. This
        // matches how the boxed Double behaves in hashCode.
        return Double.compare(that.importance, importance) == 0 && Objects.equals(placeId, that.placeId) && Objects.equals(licence, that.licence) && Objects.equals(osmType, that.osmType) && Objects.equals(osmId, that.osmId) && Objects.equals(lat, that.lat) && Objects.equals(lon, that.lon) && Objects.equals(placeRank, that.placeRank) && Objects.equals(category, that.category) && Objects.equals(type, that.type) && Objects.equals(addressType, that.addressType) && Objects.equals(name, that.name) && Objects.equals(displayName, that.displayName) && Objects.equals(address, that.address);
    }

    public Long getOsmId() {
        return osmId;
    }

    public String getOsmType() {
        return osmType;
    }

    public String getType() {
        return type;
    }

    @Override
    public int hashCode() {
        // Autoboxes importance to Double here, which stays consistent with the Double.compare
        // check in equals.
        return Objects.hash(placeId, licence, osmType, osmId, lat, lon, placeRank, category, type, importance, addressType, name, displayName, address);
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Uses the same presence-byte scheme the constructor reads; the write and read sequences
        // must stay aligned field for field.
        if (placeId == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeLong(placeId);
        }
        parcel.writeString(licence);
        parcel.writeString(osmType);
        if (osmId == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeLong(osmId);
        }
        parcel.writeString(lat);
        parcel.writeString(lon);
        if (placeRank == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeLong(placeRank);
        }
        parcel.writeString(category);
        parcel.writeString(type);
        parcel.writeDouble(importance);
        parcel.writeString(addressType);
        parcel.writeString(name);
        parcel.writeString(displayName);
        // writeParcelable records the class and then lets Address.writeToParcel write its thirteen
        // fields; a null address goes in as null and is read back as null.
        parcel.writeParcelable(address, i);
    }
}
