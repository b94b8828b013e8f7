package com.hl.deeniyat.prayertimes.model;

import lombok.Getter;
import lombok.Setter;

public class Hadees {

    @Getter @Setter private String hadees;
    /**
     * Primitive int: an unset number reads as 0, never null.
     */
    @Getter @Setter private int hadeesNumber;
    @Getter @Setter private String language;
    @Getter @Setter private String reference;
    @Getter @Setter private String referenceFrom;
}
