package com.hl.deeniyat.prayertimes.model;

import android.os.Parcel;
import android.os.Parcelable;

import lombok.Getter;
import lombok.Setter;

/**
 * Parcelable record of a mosque submission awaiting approval. Lombok generates getters and setters
 * for the private fields.
 */
@Getter
@Setter
public class PendingMasjidDetails implements Parcelable {
    private Long pendingMosqueId;
    /**
     * Nested parcelables are read back with their own class loader, and a null value comes back as
     * null.
     */
    private MasjidDetails mosqueDetails;
    private Double latitude;
    private Double longitude;
    private String mosqueName;
    /**
     * This is a primitive, so an unset offset is 0 and is written with no presence byte. An offset
     * of 0 cannot be told apart from "not set".
     */
    private int timeZoneOffset;
    private String description;
    private String addressLine1;
    private String addressLine2;
    private String district;
    private String city;
    private String state;
    private String postalCode;
    private String countryIso2;
    /**
     * Written as byte 1 or 0. On read, any nonzero byte counts as true.
     */
    private boolean maktabAvailable;
    private String contactNumber;
    private String email;
    private String website;
    private Long sectId;
    private Long fiqhId;
    private boolean womenPrayerSpaceAvailable;
    private Long capacity;
    private String createdDate;
    private String approvalStatus;
    private User createdBy;

    public PendingMasjidDetails() {
    }

    // Parcelable implementation
    public PendingMasjidDetails(Parcel in) {
        // Read nullable Long for pendingMosqueId
        if (in.readByte() == 0) {
            // A marker of 0 means the field was written as null and no value follows, so the next
            // read belongs to the next field.
            pendingMosqueId = null;
        } else {
            pendingMosqueId = in.readLong();
        }

        // Read MasjidDetails object
        mosqueDetails = in.readParcelable(MasjidDetails.class.getClassLoader());

        // Read nullable Double for latitude
        if (in.readByte() == 0) {
            // Latitude and longitude each carry their own marker byte, so a missing coordinate
            // stays null rather than becoming 0.0.
            latitude = null;
        } else {
            latitude = in.readDouble();
        }

        // Read nullable Double for longitude
        if (in.readByte() == 0) {
            longitude = null;
        } else {
            longitude = in.readDouble();
        }

        // Read String fields
        mosqueName = in.readString();

        // Read int for timeZoneOffset
        timeZoneOffset = in.readInt();

        // Read String fields
        description = in.readString();
        addressLine1 = in.readString();
        addressLine2 = in.readString();
        district = in.readString();
        city = in.readString();
        state = in.readString();
        postalCode = in.readString();
        countryIso2 = in.readString();

        // Read boolean for maktabAvailable
        maktabAvailable = in.readByte() != 0;

        // Read String fields
        contactNumber = in.readString();
        email = in.readString();
        website = in.readString();

        // Read nullable Long for sectId
        if (in.readByte() == 0) {
            sectId = null;
        } else {
            sectId = in.readLong();
        }

        // Read nullable Long for fiqhId
        if (in.readByte() == 0) {
            fiqhId = null;
        } else {
            fiqhId = in.readLong();
        }

        // Read boolean for womenPrayerSpaceAvailable
        womenPrayerSpaceAvailable = in.readByte() != 0;

        // Read nullable Long for capacity
        if (in.readByte() == 0) {
            capacity = null;
        } else {
            capacity = in.readLong();
        }

        // Read String fields
        createdDate = in.readString();
        approvalStatus = in.readString();

        // Read User object
        createdBy = in.readParcelable(User.class.getClassLoader());
    }


    /**
     * The platform uses this to rebuild instances from a Parcel, for example when one is passed
     * through an Intent or Bundle.
     */
    public static final Creator<PendingMasjidDetails> CREATOR = new Creator<PendingMasjidDetails>() {
        @Override
        public PendingMasjidDetails createFromParcel(Parcel in) {
            return new PendingMasjidDetails(in);
        }

        @Override
        public PendingMasjidDetails[] newArray(int size) {
            return new PendingMasjidDetails[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Must write the same fields, in the same order and with the same marker bytes, as the Parcel
     * constructor reads. Any mismatch misaligns every later field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write nullable Long for pendingMosqueId
        if (pendingMosqueId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(pendingMosqueId);
        }

        // Write MasjidDetails object
        dest.writeParcelable(mosqueDetails, flags);

        // Write nullable Double for latitude
        if (latitude == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(latitude);
        }

        // Write nullable Double for longitude
        if (longitude == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(longitude);
        }

        // Write String fields
        dest.writeString(mosqueName);

        // Write int for timeZoneOffset
        dest.writeInt(timeZoneOffset);

        // Write String fields
        dest.writeString(description);
        dest.writeString(addressLine1);
        dest.writeString(addressLine2);
        dest.writeString(district);
        dest.writeString(city);
        dest.writeString(state);
        dest.writeString(postalCode);
        dest.writeString(countryIso2);

        // Write boolean for maktabAvailable
        dest.writeByte((byte) (maktabAvailable ? 1 : 0));

        // Write String fields
        dest.writeString(contactNumber);
        dest.writeString(email);
        dest.writeString(website);

        // Write nullable Long for sectId
        if (sectId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(sectId);
        }

        // Write nullable Long for fiqhId
        if (fiqhId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(fiqhId);
        }

        // Write boolean for womenPrayerSpaceAvailable
        dest.writeByte((byte) (womenPrayerSpaceAvailable ? 1 : 0));

        // Write nullable Long for capacity
        if (capacity == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(capacity);
        }

        // Write String fields
        dest.writeString(createdDate);
        dest.writeString(approvalStatus);

        // Write User object
        dest.writeParcelable(createdBy, flags);
    }
}
