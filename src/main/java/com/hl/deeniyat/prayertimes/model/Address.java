/*
 * Holds the parts of a place address as nullable strings, filled by Gson from JSON or by Lombok
 * setters and read through Lombok getters. Gson matches JSON keys to field names, which is why
 * several fields keep snake_case names. equals, hashCode and the Parcel round trip all cover the
 * same thirteen fields, from suburb through country_code, in one fixed order. The Parcelable
 * support lets an Address travel between Android components, rebuilt by CREATOR through the
 * protected Parcel constructor.
 */
package com.hl.deeniyat.prayertimes.model;

import com.google.gson.annotations.SerializedName;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

import lombok.Getter;
import lombok.Setter;

public class Address implements Parcelable {

    @Getter @Setter
    public String suburb;
    @Getter @Setter
    private String village;
    @Getter @Setter
    private String town;
    @Getter @Setter
    private String county;
    @Getter @Setter
    public String city_district;
    @Getter @Setter
    public String city;
    @Getter @Setter
    public String municipality;
    @Getter @Setter
    public String state_district;
    @Getter @Setter
    public String state;
    /**
     * Gson uses the JSON key ISO3166-2-lvl4 for this field instead of its Java name; the other
     * fields keep their own names as keys.
     */
    @SerializedName("ISO3166-2-lvl4")
    @Getter @Setter
    public String stateCode;
    @Getter @Setter
    public String postcode;
    @Getter @Setter
    public String country;
    @Getter @Setter
    public String country_code;
    /**
     * This field and the two after it are left out of equals, hashCode and the Parcel, so an
     * Address rebuilt from a Parcel has them null.
     */
    @Getter @Setter
    private String neighbourhood;
    @Getter @Setter
    private String residential;
    @Getter @Setter
    private String road;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // instanceof is false for null, so comparing with null returns false; it also lets a
        // subclass instance compare equal.
        if (!(o instanceof Address))
            return false;
        Address address = (Address) o;
        // Objects.equals counts two nulls as equal, so two addresses with the same unset parts
        // compare equal.
        return Objects.equals(suburb, address.suburb) && Objects.equals(village, address.village) && Objects.equals(town, address.town) && Objects.equals(county, address.county) && Objects.equals(city_district, address.city_district) && Objects.equals(city, address.city) && Objects.equals(municipality, address.municipality) && Objects.equals(state_district, address.state_district) && Objects.equals(state, address.state) && Objects.equals(stateCode, address.stateCode) && Objects.equals(postcode, address.postcode) && Objects.equals(country, address.country) && Objects.equals(country_code, address.country_code);
    }

    @Override
    public int hashCode() {
        // Hashes exactly the fields equals compares, so equal addresses always give equal hash
        // codes.
        return Objects.hash(suburb, village, town, county, city_district, city, municipality, state_district, state, stateCode, postcode, country, country_code);
    }

    @Override
    public int describeContents() {
        // 0 declares that the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the reads in the Parcel constructor one for one; writeString
        // accepts null, which readString gives back as null.
        dest.writeString(this.suburb);
        dest.writeString(this.village);
        dest.writeString(this.town);
        dest.writeString(this.county);
        dest.writeString(this.city_district);
        dest.writeString(this.city);
        dest.writeString(this.municipality);
        dest.writeString(this.state_district);
        dest.writeString(this.state);
        dest.writeString(this.stateCode);
        dest.writeString(this.postcode);
        dest.writeString(this.country);
        dest.writeString(this.country_code);
    }

    public Address() {
    }

    /**
     * Reads in the same order writeToParcel wrote; swapping any two lines would put values into
     * the wrong fields.
     */
    protected Address(Parcel in) {
        this.suburb = in.readString();
        this.village = in.readString();
        this.town = in.readString();
        this.county = in.readString();
        this.city_district = in.readString();
        this.city = in.readString();
        this.municipality = in.readString();
        this.state_district = in.readString();
        this.state = in.readString();
        this.stateCode = in.readString();
        this.postcode = in.readString();
        this.country = in.readString();
        this.country_code = in.readString();
    }

    /**
     * Android looks up this static CREATOR field by name to rebuild an Address from a Parcel.
     */
    public static final Parcelable.Creator<Address> CREATOR = new Parcelable.Creator<Address>() {
        @Override
        public Address createFromParcel(Parcel source) {
            return new Address(source);
        }

        @Override
        public Address[] newArray(int size) {
            // The array starts full of nulls; Android fills it when unparceling lists.
            return new Address[size];
        }
    };
}
