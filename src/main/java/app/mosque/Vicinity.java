package app.mosque;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

import mosque.PlaceDetails;

/**
 * A place the times are shown for: its coordinates and the details of its address.
 */
@Getter
@Setter
public class Vicinity implements Serializable {
    private double latitude;
    private double longitude;
    private PlaceDetails details;
}
