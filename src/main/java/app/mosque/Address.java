/*
 * Holds one address split into named parts. Gson fills it from JSON using the keys in the
 * @SerializedName tags, and it moves between Android components as a Parcelable. writeToParcel and
 * the Parcel constructor carry the same thirteen fields in the same order, and equals and hashCode
 * use exactly those thirteen. The other six fields are neighbourhood, residential, road,
 * houseNumber, hamlet and district. They come back null from a parcel and play no part in
 * equality.
 */
package app.mosque;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class Address implements Parcelable {

    @SerializedName("neighbourhood")
    private String neighbourhood;
    @SerializedName("residential")
    private String residential;
    @SerializedName("road")
    private String road;
    @SerializedName("suburb")
    public String suburb;
    @SerializedName("village")
    private String village;
    @SerializedName("town")
    private String town;
    @SerializedName("county")
    private String county;
    @SerializedName("city_district")
    public String cityDistrict;
    @SerializedName("city")
    public String city;
    @SerializedName("municipality")
    public String municipality;
    @SerializedName("state_district")
    public String stateDistrict;
    @SerializedName("state")
    public String state;
    /**
     * The JSON key contains a hyphen, so it cannot be a Java identifier; this tag maps it onto
     * isoSubdivision.
     */
    @SerializedName("ISO3166-2-lvl4")
    public String isoSubdivision;
    @SerializedName("postcode")
    public String postcode;
    @SerializedName("country")
    public String country;
    @SerializedName("country_code")
    public String countryCode;
    @SerializedName("house_number")
    private String houseNumber;
    @SerializedName("hamlet")
    private String hamlet;
    @SerializedName("district")
    private String district;

    /**
     * Gson uses this no-argument constructor and then sets fields from the matching JSON keys; any
     * field whose key is absent stays null.
     */
    public Address() {
    }

    /**
     * Reads strings in the exact order writeToParcel writes them. If one side is reordered without
     * the other, every later value lands in the wrong field; for example, swapping town and county
     * on one side only puts each one's value into the other.
     */
    public Address(Parcel in) {
        suburb = in.readString();
        village = in.readString();
        town = in.readString();
        county = in.readString();
        cityDistrict = in.readString();
        city = in.readString();
        municipality = in.readString();
        stateDistrict = in.readString();
        state = in.readString();
        isoSubdivision = in.readString();
        postcode = in.readString();
        country = in.readString();
        countryCode = in.readString();
    }

    /**
     * Lets the platform rebuild an Address from a parcel through the Parcel constructor and
     * allocate typed arrays of it.
     */
    public static final Creator<Address> CREATOR = new Creator<Address>() {
        @Override
        public Address createFromParcel(Parcel in) {
            return new Address(in);
        }

        @Override
        public Address[] newArray(int size) {
            return new Address[size];
        }
    };

    public String getCity() {
        return city;
    }

    public String getCityDistrict() {
        return cityDistrict;
    }

    public String getHouseNumber() {
        return houseNumber;
    }

    public String getHamlet() {
        return hamlet;
    }

    public String getDistrict() {
        return district;
    }

    public String getCountry() {
        return country;
    }

    public String getCountryCode() {
        return countryCode;
    }

    @Override
    public int describeContents() {
        // Returning 0 declares that the parcelled form holds no file descriptors.
        return 0;
    }

    public String getCounty() {
        return county;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Address)) return false;
        Address address = (Address) o;
        // Compares the same thirteen fields the parcel carries, using Objects.equals so two nulls
        // count as equal. So an address parsed with a road and one parsed without a road still
        // compare equal when those thirteen match.
        return Objects.equals(suburb, address.suburb) && Objects.equals(village, address.village) && Objects.equals(town, address.town) && Objects.equals(county, address.county) && Objects.equals(cityDistrict, address.cityDistrict) && Objects.equals(city, address.city) && Objects.equals(municipality, address.municipality) && Objects.equals(stateDistrict, address.stateDistrict) && Objects.equals(state, address.state) && Objects.equals(isoSubdivision, address.isoSubdivision) && Objects.equals(postcode, address.postcode) && Objects.equals(country, address.country) && Objects.equals(countryCode, address.countryCode);
    }

    public String getNeighbourhood() {
        return neighbourhood;
    }

    public String getPostcode() {
        return postcode;
    }

    public String getResidential() {
        return residential;
    }

    @Override
    public int hashCode() {
        // Hashes the same thirteen fields that equals compares, so equal addresses always get
        // equal hashes.
        return Objects.hash(suburb, village, town, county, cityDistrict, city, municipality, stateDistrict, state, isoSubdivision, postcode, country, countryCode);
    }

    public String getRoad() {
        return road;
    }

    public String getState() {
        return state;
    }

    public String getIsoSubdivision() {
        return isoSubdivision;
    }

    public String getStateDistrict() {
        return stateDistrict;
    }

    public String getSuburb() {
        return suburb;
    }

    public String getTown() {
        return town;
    }

    public String getVillage() {
        return village;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // This write order is the wire format that the Parcel constructor reads back; the flags
        // argument i is not used.
        parcel.writeString(suburb);
        parcel.writeString(village);
        parcel.writeString(town);
        parcel.writeString(county);
        parcel.writeString(cityDistrict);
        parcel.writeString(city);
        parcel.writeString(municipality);
        parcel.writeString(stateDistrict);
        parcel.writeString(state);
        parcel.writeString(isoSubdivision);
        parcel.writeString(postcode);
        parcel.writeString(country);
        parcel.writeString(countryCode);
    }
}
