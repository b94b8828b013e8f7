package com.hl.deeniyat.prayertimes.model;

import lombok.Getter;
import lombok.Setter;

/**
 * A country of the backend's list, with the number of the calculation method used there.
 */
@Getter
@Setter
public class Country {
    private String countryCode;
    private int calculationMethodNumber;
}
