package entities;

import lombok.Getter;
import lombok.Setter;

/** A row of CITIES_COUNTRIES: a city the location search offers, with its country. */
@Getter
@Setter
public class City {
    private long id;
    private String city;
    private String country;
    private double latitude;
    private double longitude;
    private String iso2;
}
