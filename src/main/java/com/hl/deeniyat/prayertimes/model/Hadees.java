package com.hl.deeniyat.prayertimes.model;

import lombok.Getter;
import lombok.Setter;

public class Hadees {

    /** The row id, the same in every language's HADEES_ table; the lists run in its order. */
    @Getter @Setter private int id;
    @Getter @Setter private String hadees;
    /**
     * Primitive int: an unset number reads as 0, never null.
     */
    @Getter @Setter private int hadeesNumber;
    @Getter @Setter private String language;
    @Getter @Setter private String reference;
    @Getter @Setter private String referenceFrom;
    /** The Hijri month and day the hadees is read on. */
    @Getter @Setter private int month;
    @Getter @Setter private int dayOfMonth;
}
