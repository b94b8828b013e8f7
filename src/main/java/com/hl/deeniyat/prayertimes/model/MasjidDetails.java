/*
 * Holds one mosque's record as a mutable bean: location, address, the time strings for daily,
 * Juma, Eid and Taraweeh slots, contact details, sect and fiqh ids, facility flags, audit fields,
 * and list state such as favorite, distance and order. Equality and hashing use mosqueId alone.
 * For Android's Parcelable, writeToParcel flattens every field in one fixed sequence, the Parcel
 * constructor reads them back in exactly that sequence, and CREATOR hands that constructor to the
 * framework. Boxed numbers that may be null travel behind a one-byte presence flag, booleans
 * travel as single bytes, and the two User references travel as nested parcelables.
 */
package com.hl.deeniyat.prayertimes.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

public class MasjidDetails implements Parcelable {

    /**
     * Two instances are equal when their mosqueId values match, whatever the other fields hold.
     * Two instances whose ids are both null are also equal, because Objects.equals(null, null) is
     * true. The instanceof test lets a subclass compare equal to a plain MasjidDetails with the
     * same id.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof MasjidDetails)) return false;
        MasjidDetails that = (MasjidDetails) o;
        return Objects.equals(mosqueId, that.mosqueId);
    }


    public String getAddressLine1() {
        return addressLine1;
    }

    public String getAddressLine2() {
        return addressLine2;
    }

    public String getApprovalStatus() {
        return approvalStatus;
    }

    public String getAsr() {
        return asr;
    }

    /**
     * Null when no capacity was set; the parcel code keeps that null distinct from a capacity of
     * zero.
     */
    public Long getCapacity() {
        return capacity;
    }

    public String getCity() {
        return city;
    }

    public String getContactNumber() {
        return contactNumber;
    }

    public String getCountryIso2() {
        return countryIso2;
    }

    public User getCreatedBy() {
        return createdBy;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Returns 0 when never set, since the field is a primitive int, so an unset distance cannot be
     * told apart from a real zero.
     */
    public int getDistance() {
        return distance;
    }

    public String getDistrict() {
        return district;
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

    public String getEid4() {
        return eid4;
    }

    public String getEmail() {
        return email;
    }

    public String getFajr() {
        return fajr;
    }

    public Long getFiqhId() {
        return fiqhId;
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

    public String getJuma3() {
        return juma3;
    }

    public String getJuma4() {
        return juma4;
    }

    /**
     * Latitude and longitude are boxed and may be null, for example on an instance built with the
     * no-args constructor; unboxing them without a check throws NullPointerException.
     */
    public Double getLatitude() {
        return latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    /**
     * A primitive long, unlike the string time fields, so it is never null and defaults to 0.
     */
    public long getMaghribDelay() {
        return maghribDelay;
    }

    public User getModifiedBy() {
        return modifiedBy;
    }

    public String getModifiedDate() {
        return modifiedDate;
    }

    /**
     * The only value consulted by equals and hashCode; it is null on a fresh instance until
     * setMosqueId is called.
     */
    public Long getMosqueId() {
        return mosqueId;
    }

    public String getMosqueName() {
        return mosqueName;
    }

    public Long getMosqueOrder() {
        return mosqueOrder;
    }

    /**
     * The hash covers only mosqueId, matching equals, so only setMosqueId changes it.
     * Don't change the id while an instance is in a HashSet or used as a HashMap key.
     */
    @Override
    public int hashCode() {
        return Objects.hash(mosqueId);
    }

    public String getPostalCode() {
        return postalCode;
    }

    public Long getSectId() {
        return sectId;
    }

    public String getState() {
        return state;
    }

    public String getTaraweeh1() {
        return taraweeh1;
    }

    public String getTaraweeh2() {
        return taraweeh2;
    }

    public String getTaraweeh3() {
        return taraweeh3;
    }

    public int getTimeZoneOffset() {
        return timeZoneOffset;
    }

    public String getWebsite() {
        return website;
    }

    public String getZohar() {
        return zohar;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public boolean isMaktabAvailable() {
        return maktabAvailable;
    }

    public boolean isWomenPrayerSpaceAvailable() {
        return womenPrayerSpaceAvailable;
    }

    public void setAddressLine1(String addressLine1) {
        this.addressLine1 = addressLine1;
    }

    public void setAddressLine2(String addressLine2) {
        this.addressLine2 = addressLine2;
    }

    public void setApprovalStatus(String approvalStatus) {
        this.approvalStatus = approvalStatus;
    }

    public void setAsr(String asr) {
        this.asr = asr;
    }

    public void setCapacity(Long capacity) {
        this.capacity = capacity;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setContactNumber(String contactNumber) {
        this.contactNumber = contactNumber;
    }

    public void setCountryIso2(String countryIso2) {
        this.countryIso2 = countryIso2;
    }

    public void setCreatedBy(User createdBy) {
        this.createdBy = createdBy;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public void setEid1(String eid1) {
        this.eid1 = eid1;
    }

    public void setEid2(String eid2) {
        this.eid2 = eid2;
    }

    public void setEid3(String eid3) {
        this.eid3 = eid3;
    }

    public void setEid4(String eid4) {
        this.eid4 = eid4;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFajr(String fajr) {
        this.fajr = fajr;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public void setFiqhId(Long fiqhId) {
        this.fiqhId = fiqhId;
    }

    public void setIsha(String isha) {
        this.isha = isha;
    }

    public void setJuma1(String juma1) {
        this.juma1 = juma1;
    }

    public void setJuma2(String juma2) {
        this.juma2 = juma2;
    }

    public void setJuma3(String juma3) {
        this.juma3 = juma3;
    }

    public void setJuma4(String juma4) {
        this.juma4 = juma4;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public void setMaghribDelay(long maghribDelay) {
        this.maghribDelay = maghribDelay;
    }

    public void setMaktabAvailable(boolean maktabAvailable) {
        this.maktabAvailable = maktabAvailable;
    }

    public void setModifiedBy(User modifiedBy) {
        this.modifiedBy = modifiedBy;
    }

    public void setModifiedDate(String modifiedDate) {
        this.modifiedDate = modifiedDate;
    }

    /**
     * Setting null makes this instance equal to every other instance whose id is also null.
     */
    public void setMosqueId(Long mosqueId) {
        this.mosqueId = mosqueId;
    }

    public void setMosqueName(String mosqueName) {
        this.mosqueName = mosqueName;
    }

    public void setMosqueOrder(Long mosqueOrder) {
        this.mosqueOrder = mosqueOrder;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    public void setSectId(Long sectId) {
        this.sectId = sectId;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setTaraweeh1(String taraweeh1) {
        this.taraweeh1 = taraweeh1;
    }

    public void setTaraweeh2(String taraweeh2) {
        this.taraweeh2 = taraweeh2;
    }

    public void setTaraweeh3(String taraweeh3) {
        this.taraweeh3 = taraweeh3;
    }

    public void setTimeZoneOffset(int timeZoneOffset) {
        this.timeZoneOffset = timeZoneOffset;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public void setWomenPrayerSpaceAvailable(boolean womenPrayerSpaceAvailable) {
        this.womenPrayerSpaceAvailable = womenPrayerSpaceAvailable;
    }

    public void setZohar(String zohar) {
        this.zohar = zohar;
    }

    /**
     * Leaves every reference field null, every boolean false and the int and long fields 0.
     */
    public MasjidDetails() {
        // No-args constructor
    }

    private Long mosqueId;
    private Double latitude;
    private Double longitude;
    private String mosqueName;
    private int timeZoneOffset;
    private String description;
    private String addressLine1;
    private String addressLine2;
    private String district;
    private String city;
    private String state;
    private String postalCode;
    private String countryIso2;

    private String fajr;
    private String zohar;
    private String asr;
    private long maghribDelay;
    private String isha;
    private String juma1;
    private String juma2;
    private String juma3;
    private String juma4;

    private String eid1;
    private String eid2;
    private String eid3;
    private String eid4;

    private String taraweeh1;
    private String taraweeh2;
    private String taraweeh3;

    private boolean maktabAvailable;

    private String contactNumber;
    private String email;
    private String website;

    private Long sectId;
    private Long fiqhId;
    private boolean womenPrayerSpaceAvailable;
    private Long capacity;

    /**
     * Created and modified dates are kept as plain strings; no parsing or format check happens in
     * this class.
     */
    private String createdDate;
    private String modifiedDate;
    private User createdBy;
    private User modifiedBy;
    private String approvalStatus;
    private boolean favorite;
    private int distance;
    private Long mosqueOrder;

    /**
     * Returns 0 because no field here is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcel stores no field names, so the Parcel constructor must read in exactly this order.
     * Inserting, removing or reordering a write without the matching read shifts every later
     * value, which yields wrong data or a read past the end. flags is only passed on to the nested
     * User writes.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Presence flag for a nullable Long: byte 0 alone means null, and byte 1 is followed by
        // the value. With mosqueId 42 the parcel gets byte 1 then long 42; with null it gets byte
        // 0 and nothing more, so the reader must check the flag before reading a long.
        if (this.mosqueId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(this.mosqueId);
        }
        // Same flag scheme for Double: a latitude of 12.5 writes byte 1 followed by double 12.5.
        if (this.latitude == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(this.latitude);
        }
        if (this.longitude == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(this.longitude);
        }
        // writeString accepts null and the matching readString returns null, so the string fields
        // need no presence flag.
        dest.writeString(this.mosqueName);
        dest.writeInt(this.timeZoneOffset);
        dest.writeString(this.description);
        dest.writeString(this.addressLine1);
        dest.writeString(this.addressLine2);
        dest.writeString(this.district);
        dest.writeString(this.city);
        dest.writeString(this.state);
        dest.writeString(this.postalCode);
        dest.writeString(this.countryIso2);
        dest.writeString(this.fajr);
        dest.writeString(this.zohar);
        dest.writeString(this.asr);
        // Written as a bare long because the primitive can't be null; the reader must call
        // readLong at this same position.
        dest.writeLong(this.maghribDelay);
        dest.writeString(this.isha);
        dest.writeString(this.juma1);
        dest.writeString(this.juma2);
        dest.writeString(this.juma3);
        dest.writeString(this.juma4);
        dest.writeString(this.eid1);
        dest.writeString(this.eid2);
        dest.writeString(this.eid3);
        dest.writeString(this.eid4);
        dest.writeString(this.taraweeh1);
        dest.writeString(this.taraweeh2);
        dest.writeString(this.taraweeh3);
        // Booleans go as one byte, 1 for true and 0 for false.
        dest.writeByte((byte) (this.maktabAvailable ? 1 : 0));
        dest.writeString(this.contactNumber);
        dest.writeString(this.email);
        dest.writeString(this.website);
        // sectId, fiqhId and capacity reuse the presence-flag scheme. The
        // womenPrayerSpaceAvailable byte sits between fiqhId and capacity and must be read in that
        // same spot.
        if (this.sectId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(this.sectId);
        }
        if (this.fiqhId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(this.fiqhId);
        }
        dest.writeByte((byte) (this.womenPrayerSpaceAvailable ? 1 : 0));
        if (this.capacity == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(this.capacity);
        }
        dest.writeString(this.createdDate);
        dest.writeString(this.modifiedDate);
        // Each User is written as a nested parcelable, which records its class name so
        // readParcelable can rebuild it; a null User is written as null and read back as null.
        dest.writeParcelable(this.createdBy, flags);
        dest.writeParcelable(this.modifiedBy, flags);
        dest.writeString(this.approvalStatus);
        dest.writeByte((byte) (this.favorite ? 1 : 0));
        dest.writeInt(this.distance);
        // mosqueOrder is the last value written. A new field appended after it needs a matching
        // read placed after the mosqueOrder read in the constructor.
        if (this.mosqueOrder == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(this.mosqueOrder);
        }
    }

    /**
     * Rebuilds an instance by reading values in the exact order writeToParcel wrote them, and is
     * reached through CREATOR. A parcel written with a different field layout misaligns and fills
     * fields with wrong data.
     */
    public MasjidDetails(Parcel in) {
        // Reads the presence flag first: 0 leaves the id null, and any other byte means a long
        // follows.
        if (in.readByte() == 0) {
            this.mosqueId = null;
        } else {
            this.mosqueId = in.readLong();
        }
        if (in.readByte() == 0) {
            this.latitude = null;
        } else {
            this.latitude = in.readDouble();
        }
        if (in.readByte() == 0) {
            this.longitude = null;
        } else {
            this.longitude = in.readDouble();
        }
        this.mosqueName = in.readString();
        this.timeZoneOffset = in.readInt();
        this.description = in.readString();
        this.addressLine1 = in.readString();
        this.addressLine2 = in.readString();
        this.district = in.readString();
        this.city = in.readString();
        this.state = in.readString();
        this.postalCode = in.readString();
        this.countryIso2 = in.readString();
        this.fajr = in.readString();
        this.zohar = in.readString();
        this.asr = in.readString();
        this.maghribDelay = in.readLong();
        this.isha = in.readString();
        this.juma1 = in.readString();
        this.juma2 = in.readString();
        this.juma3 = in.readString();
        this.juma4 = in.readString();
        this.eid1 = in.readString();
        this.eid2 = in.readString();
        this.eid3 = in.readString();
        this.eid4 = in.readString();
        this.taraweeh1 = in.readString();
        this.taraweeh2 = in.readString();
        this.taraweeh3 = in.readString();
        // Any nonzero byte reads as true, which matches the 1 or 0 written for maktabAvailable.
        this.maktabAvailable = in.readByte() != 0;
        this.contactNumber = in.readString();
        this.email = in.readString();
        this.website = in.readString();
        if (in.readByte() == 0) {
            this.sectId = null;
        } else {
            this.sectId = in.readLong();
        }
        if (in.readByte() == 0) {
            this.fiqhId = null;
        } else {
            this.fiqhId = in.readLong();
        }
        this.womenPrayerSpaceAvailable = in.readByte() != 0;
        if (in.readByte() == 0) {
            this.capacity = null;
        } else {
            this.capacity = in.readLong();
        }
        this.createdDate = in.readString();
        this.modifiedDate = in.readString();
        // Passes User's class loader so the nested class can be resolved when the parcel is
        // unmarshalled, including after it crosses a process boundary.
        this.createdBy = in.readParcelable(User.class.getClassLoader());
        this.modifiedBy = in.readParcelable(User.class.getClassLoader());
        this.approvalStatus = in.readString();
        this.favorite = in.readByte() != 0;
        this.distance = in.readInt();
        if (in.readByte() == 0) {
            this.mosqueOrder = null;
        } else {
            this.mosqueOrder = in.readLong();
        }
    }

    /**
     * Framework entry point for unparcelling: createFromParcel delegates to the Parcel
     * constructor, and newArray serves typed array reads.
     */
    public static final Creator<MasjidDetails> CREATOR = new Creator<MasjidDetails>() {
        @Override
        public MasjidDetails createFromParcel(Parcel source) {
            return new MasjidDetails(source);
        }

        @Override
        public MasjidDetails[] newArray(int size) {
            return new MasjidDetails[size];
        }
    };
}
