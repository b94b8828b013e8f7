/*
 * Holds a geocoded place: OSM identifiers, address parts from road up to country, a creation
 * timestamp and coordinates, with value equality and Android Parcel support. writeToParcel and the
 * Parcel constructor are one pair that must stay in lockstep: strings go in declaration order, and
 * each nullable number or date is preceded by a presence byte. CREATOR is the hook Android uses to
 * rebuild a Place from that byte stream.
 */
package com.hl.deeniyat.prayertimes.model;

import android.os.Parcel;
import android.os.Parcelable;

import utils.AppUtils;

import java.time.ZonedDateTime;
import java.util.Objects;

import lombok.Getter;
import lombok.Setter;

/**
 * Lombok generates a public getter and setter for each field; equals, hashCode and the parcel
 * methods below are written by hand.
 */
@Getter
@Setter
public class Place implements Parcelable {

    private String osmType;
    private Long osmId;
    private String category;
    private String type;
    private String displayName;
    private String road;
    private String neighbourhood;
    private String suburb;
    private String residential;
    private String  cityDistrict;
    private String village;
    private String town;
    private String city;
    private String county;
    private String stateDistrict;
    private String state;
    private String stateCode;
    private String country;
    private String countryCode;
    private String postcode;
    private String houseNumber;
    private String hamlet;
    private String district;
    private ZonedDateTime  createdDate;
    private Double lat;
    private Double lon;

    /**
     * Leaves every field null, for callers that fill the place through setters.
     */
    public Place() {

    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; a Parcel stores no field names,
     * so adding, removing or reordering a field on one side without the other makes every later
     * read take the wrong bytes.
     */
    protected Place(Parcel in) {
        osmType = in.readString();
        // A zero presence byte means no value follows, so nothing more is read for this field; for
        // example a null osmId consumes one byte and the next read is category.
        if (in.readByte() == 0) {
            osmId = null;
        } else {
            osmId = in.readLong();
        }
        category = in.readString();
        type = in.readString();
        displayName = in.readString();
        road = in.readString();
        neighbourhood = in.readString();
        suburb = in.readString();
        residential = in.readString();
        cityDistrict = in.readString();
        village = in.readString();
        town = in.readString();
        city = in.readString();
        county = in.readString();
        stateDistrict = in.readString();
        state = in.readString();
        stateCode = in.readString();
        country = in.readString();
        countryCode = in.readString();
        postcode = in.readString();
        houseNumber = in.readString();
        hamlet = in.readString();
        district = in.readString();
        if (in.readByte() == 0) {
            createdDate = null;
        } else {
            // Converts the long back through AppUtils, mirroring the AppUtils.toEpochMillis call on the
            // write side.
            createdDate = AppUtils.fromEpochMillis(in.readLong());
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
    }

    /**
     * Android calls createFromParcel to rebuild a Place from a Parcel; newArray lets it build
     * typed Place arrays.
     */
    public static final Creator<Place> CREATOR = new Creator<Place>() {
        @Override
        public Place createFromParcel(Parcel in) {
            return new Place(in);
        }

        @Override
        public Place[] newArray(int size) {
            return new Place[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public boolean equals(Object obj){
        if(this == obj)
            return true;
        // instanceof also accepts subclasses of Place.
        if((obj == null) || !(obj instanceof Place))
            return false;

        Place place = (Place) obj;

        // Objects.equals treats two nulls as equal, so places missing the same fields can still
        // match; ZonedDateTime equality also compares the zone, so the same instant in two zones
        // counts as different.
        return Objects.equals(osmType, place.osmType) &&
                Objects.equals(osmId, place.osmId) &&
                Objects.equals(category, place.category) &&
                Objects.equals(type, place.type) &&
                Objects.equals(displayName, place.displayName) &&
                Objects.equals(road, place.road) &&
                Objects.equals(neighbourhood, place.neighbourhood) &&
                Objects.equals(suburb, place.suburb) &&
                Objects.equals(residential, place.residential)&&
                Objects.equals(cityDistrict, place.cityDistrict) &&
                Objects.equals(village, place.village) &&
                Objects.equals(town, place.town) &&
                Objects.equals(city, place.city) &&
                Objects.equals(county, place.county) &&
                Objects.equals(stateDistrict, place.stateDistrict) &&
                Objects.equals(state, place.state) &&
                Objects.equals(stateCode, place.stateCode) &&
                Objects.equals(country, place.country) &&
                Objects.equals(countryCode, place.countryCode) &&
                Objects.equals(postcode, place.postcode) &&
                Objects.equals(createdDate, place.createdDate) &&
                Objects.equals(lat, place.lat) &&
                Objects.equals(lon, place.lon);
    }

    @Override
    public int hashCode() {
        // Hashes the same set of fields that equals compares, so equal places get equal hashes as
        // HashMap and HashSet require.
        return Objects.hash(osmType, osmId, category, type, displayName, road, neighbourhood, suburb, residential, cityDistrict,
                village, town, city, county, stateDistrict, state, stateCode, country, countryCode, postcode, createdDate, lat, lon);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(osmType);
        // Boxed values get a 0 or 1 presence byte first because writeLong and writeDouble cannot
        // carry null.
        if (osmId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(osmId);
        }
        dest.writeString(category);
        dest.writeString(type);
        dest.writeString(displayName);
        dest.writeString(road);
        dest.writeString(neighbourhood);
        dest.writeString(suburb);
        dest.writeString(residential);
        dest.writeString(cityDistrict);
        dest.writeString(village);
        dest.writeString(town);
        dest.writeString(city);
        dest.writeString(county);
        dest.writeString(stateDistrict);
        dest.writeString(state);
        dest.writeString(stateCode);
        dest.writeString(country);
        dest.writeString(countryCode);
        dest.writeString(postcode);
        dest.writeString(houseNumber);
        dest.writeString(hamlet);
        dest.writeString(district);
        if (createdDate == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            // The date travels as one long; a round trip gives an equal Place only if
            // AppUtils.fromEpochMillis restores the same value and zone that toEpochMillis started
            // from.
            dest.writeLong(AppUtils.toEpochMillis(createdDate));
        }
        // lat and lon each carry their own presence byte, so either can be null independently of
        // the other.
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
    }
}
