/*
 * Describes one mosque: location, address, prayer and event times held as strings, facilities,
 * contact details and list order. Gson fills it from JSON, and it moves between Android components
 * as a Parcelable. The Parcel constructor and writeToParcel walk every field in one matching
 * order; boxed Long and Double fields get a presence byte before their value, and booleans travel
 * as single bytes. Identity rests on mosqueId alone, so equals and hashCode treat two objects with
 * the same id as the same mosque, whatever their other fields hold.
 */
package app.mosque;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class Mosque implements Parcelable {


    /**
     * This field is boxed, so a missing id stays null; equals and hashCode depend on this field
     * only.
     */
    @SerializedName("mosqueId")
    private Long mosqueId;
    @SerializedName("latitude")
    private Double latitude;
    @SerializedName("longitude")
    private Double longitude;
    @SerializedName("mosqueName")
    private String mosqueName;
    /**
     * Because this is a primitive int, a JSON payload without the key leaves it at 0.
     */
    @SerializedName("timeZoneOffset")
    private int timeZoneOffset;
    @SerializedName("description")
    private String description;
    @SerializedName("addressLine1")
    private String addressLine1;
    @SerializedName("addressLine2")
    private String addressLine2;
    @SerializedName("district")
    private String district;
    @SerializedName("city")
    private String city;
    @SerializedName("state")
    private String state;
    @SerializedName("postalCode")
    private String postalCode;
    @SerializedName("countryIso2")
    private String countryIso2;
    /**
     * The prayer and event times are kept as the strings the JSON carries, and nothing in this
     * class parses them.
     */
    @SerializedName("fajr")
    private String fajr;
    @SerializedName("zohar")
    private String zohar;
    @SerializedName("asr")
    private String asr;
    /**
     * Unlike the surrounding prayer fields, this one is a long rather than a string; a JSON
     * payload without the key leaves it at 0.
     */
    @SerializedName("maghribDelay")
    private long maghribDelay;
    @SerializedName("isha")
    private String isha;
    @SerializedName("juma1")
    private String juma1;
    @SerializedName("juma2")
    private String juma2;
    @SerializedName("juma3")
    private String juma3;
    @SerializedName("juma4")
    private String juma4;
    @SerializedName("eid1")
    private String eid1;
    @SerializedName("eid2")
    private String eid2;
    @SerializedName("eid3")
    private String eid3;
    @SerializedName("eid4")
    private String eid4;
    @SerializedName("taraweeh1")
    private String taraweeh1;
    @SerializedName("taraweeh2")
    private String taraweeh2;
    @SerializedName("taraweeh3")
    private String taraweeh3;
    /**
     * The primitive boolean fields default to false when the JSON omits their keys.
     */
    @SerializedName("maktabAvailable")
    private boolean maktabAvailable;
    @SerializedName("contactNumber")
    private String contactNumber;
    @SerializedName("email")
    private String email;
    @SerializedName("website")
    private String website;
    @SerializedName("sectId")
    private Long sectId;
    @SerializedName("fiqhId")
    private Long fiqhId;
    @SerializedName("womenPrayerSpaceAvailable")
    private boolean womenPrayerSpaceAvailable;
    @SerializedName("capacity")
    private Long capacity;
    @SerializedName("createdDate")
    private String createdDate;
    @SerializedName("modifiedDate")
    private String modifiedDate;
    @SerializedName("approvalStatus")
    private String approvalStatus;
    @SerializedName("favorite")
    private boolean favorite;
    /**
     * This field is a primitive int filled from JSON, and it is parcelled with writeInt and
     * readInt.
     */
    @SerializedName("distance")
    private int distance;
    @SerializedName("mosqueOrder")
    private Long mosqueOrder;

    /**
     * Mirrors writeToParcel: each nullable number is read as a flag byte and then, only if that
     * flag is nonzero, as its value. For example, a null latitude was written as byte 0 alone, so
     * the reader takes the 0, sets latitude to null and moves straight on to the longitude flag.
     */
    public Mosque(Parcel in) {
        if (in.readByte() == 0) {
            mosqueId = null;
        } else {
            mosqueId = in.readLong();
        }
        if (in.readByte() == 0) {
            latitude = null;
        } else {
            latitude = in.readDouble();
        }
        if (in.readByte() == 0) {
            longitude = null;
        } else {
            longitude = in.readDouble();
        }
        mosqueName = in.readString();
        timeZoneOffset = in.readInt();
        description = in.readString();
        addressLine1 = in.readString();
        addressLine2 = in.readString();
        district = in.readString();
        city = in.readString();
        state = in.readString();
        postalCode = in.readString();
        countryIso2 = in.readString();
        fajr = in.readString();
        zohar = in.readString();
        asr = in.readString();
        maghribDelay = in.readLong();
        isha = in.readString();
        juma1 = in.readString();
        juma2 = in.readString();
        juma3 = in.readString();
        juma4 = in.readString();
        eid1 = in.readString();
        eid2 = in.readString();
        eid3 = in.readString();
        eid4 = in.readString();
        taraweeh1 = in.readString();
        taraweeh2 = in.readString();
        taraweeh3 = in.readString();
        // Each boolean comes back from one byte, and any nonzero value reads as true.
        maktabAvailable = in.readByte() != 0;
        contactNumber = in.readString();
        email = in.readString();
        website = in.readString();
        if (in.readByte() == 0) {
            sectId = null;
        } else {
            sectId = in.readLong();
        }
        if (in.readByte() == 0) {
            fiqhId = null;
        } else {
            fiqhId = in.readLong();
        }
        womenPrayerSpaceAvailable = in.readByte() != 0;
        if (in.readByte() == 0) {
            capacity = null;
        } else {
            capacity = in.readLong();
        }
        createdDate = in.readString();
        modifiedDate = in.readString();
        approvalStatus = in.readString();
        favorite = in.readByte() != 0;
        distance = in.readInt();
        if (in.readByte() == 0) {
            mosqueOrder = null;
        } else {
            mosqueOrder = in.readLong();
        }
    }

    /**
     * Gson uses this no-argument constructor before it sets fields from the matching JSON keys.
     */
    public Mosque() {
    }

    public static final Creator<Mosque> CREATOR = new Creator<Mosque>() {
        @Override
        public Mosque createFromParcel(Parcel in) {
            return new Mosque(in);
        }

        @Override
        public Mosque[] newArray(int size) {
            return new Mosque[size];
        }
    };

    public String getAsr() {
        return asr;
    }

    public String getEid1() {
        return eid1;
    }

    public String getEid2() {
        return eid2;
    }

    public String getEid3() {
        return eid3;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getFajr() {
        return fajr;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Mosque)) return false;
        Mosque mosque = (Mosque) o;
        // Only mosqueId counts here. Two Mosque objects with the same id are equal even if only
        // one is marked favorite, and two objects with null ids are equal as well. hashCode must
        // change in step with this check.
        return Objects.equals(mosqueId, mosque.mosqueId);
    }

    public String getIsha() {
        return isha;
    }

    public String getJuma1() {
        return juma1;
    }

    public String getJuma2() {
        return juma2;
    }

    @Override
    public int hashCode() {
        // Hashes mosqueId alone, so objects that equals treats as the same always land in the same
        // hash bucket.
        return Objects.hash(mosqueId);
    }

    public String getJuma3() {
        return juma3;
    }

    public String getJuma4() {
        return juma4;
    }

    public Double getLatitude() {
        return latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public long getMaghribDelay() {
        return maghribDelay;
    }

    public Long getMosqueId() {
        return mosqueId;
    }

    public String getMosqueName() {
        return mosqueName;
    }

    public String getZohar() {
        return zohar;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // This write order is the contract with the Parcel constructor; a new field must be added
        // at the same position on both sides.
        if (mosqueId == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeLong(mosqueId);
        }
        if (latitude == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeDouble(latitude);
        }
        if (longitude == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeDouble(longitude);
        }
        parcel.writeString(mosqueName);
        parcel.writeInt(timeZoneOffset);
        parcel.writeString(description);
        parcel.writeString(addressLine1);
        parcel.writeString(addressLine2);
        parcel.writeString(district);
        parcel.writeString(city);
        parcel.writeString(state);
        parcel.writeString(postalCode);
        parcel.writeString(countryIso2);
        parcel.writeString(fajr);
        parcel.writeString(zohar);
        parcel.writeString(asr);
        parcel.writeLong(maghribDelay);
        parcel.writeString(isha);
        parcel.writeString(juma1);
        parcel.writeString(juma2);
        parcel.writeString(juma3);
        parcel.writeString(juma4);
        parcel.writeString(eid1);
        parcel.writeString(eid2);
        parcel.writeString(eid3);
        parcel.writeString(eid4);
        parcel.writeString(taraweeh1);
        parcel.writeString(taraweeh2);
        parcel.writeString(taraweeh3);
        // Each boolean is written as 1 or 0, so the reader's nonzero check restores the original
        // value.
        parcel.writeByte((byte) (maktabAvailable ? 1 : 0));
        parcel.writeString(contactNumber);
        parcel.writeString(email);
        parcel.writeString(website);
        if (sectId == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeLong(sectId);
        }
        if (fiqhId == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeLong(fiqhId);
        }
        parcel.writeByte((byte) (womenPrayerSpaceAvailable ? 1 : 0));
        if (capacity == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeLong(capacity);
        }
        parcel.writeString(createdDate);
        parcel.writeString(modifiedDate);
        parcel.writeString(approvalStatus);
        parcel.writeByte((byte) (favorite ? 1 : 0));
        parcel.writeInt(distance);
        // mosqueOrder is the last field on both sides, so any field appended after it must also be
        // read after it.
        if (mosqueOrder == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeLong(mosqueOrder);
        }
    }
}
