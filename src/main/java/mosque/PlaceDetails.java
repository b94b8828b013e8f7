package mosque;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

/**
 * The address of a place as reverse geocoding gives it.
 */
@Getter
@Setter
public class PlaceDetails implements Serializable {
    private String osmType;
    private Long osmId;
    private String category;
    private String type;
    private String displayName;
    private String houseNumber;
    private String road;
    private String neighbourhood;
    private String suburb;
    private String hamlet;
    private String village;
    private String town;
    private String city;
    private String cityDistrict;
    private String district;
    private String county;
    private String state;
    private String postcode;
    private String country;
    private String countryCode;
    private String lat;
    private String lon;
}
