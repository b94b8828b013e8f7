/*
 * Gives one hadees in every language through fixed getters. Each getter reads the Hadees stored
 * under one language code and returns its id, text, source type or reference. A code missing from
 * the map falls back to a shared placeholder. The text getters then return empty strings rather
 * than null, and the id getters return whatever id an unset Hadees has. The map is kept as given,
 * not copied, so later changes to it show through.
 */
package entities;

import com.hl.deeniyat.prayertimes.model.Hadees;

import java.util.Map;

/**
 * One hadees in every language the content database holds (the row with one id in each
 * HADEES_<code> table). A language without the row reads as empty text, type and reference.
 */
public class DayTimesRecord {
    /**
     * The placeholder never leaves the class: row is private and the getters hand out only its
     * fields, so one instance serves every record.
     */
    private static final Hadees NONE = new Hadees();

    static {
        // Hadees is built with a no-argument constructor and setters, so the static block fills it
        // once. Empty strings make absent languages read as blank text.
        NONE.setHadees("");
        NONE.setReferenceFrom("");
        NONE.setReference("");
    }

    /**
     * Keys are matched exactly as the getters spell them, for example "EN_IN" for transliteration;
     * a key spelled any other way is never read.
     */
    private final Map<String, Hadees> rows;

    /** rows: by language code (AR, UR, EN, EN_IN, HI, GU, MR, AS, BN, TA, ML, MNI). */
    public DayTimesRecord(Map<String, Hadees> rows) {
        this.rows = rows;
    }

    private Hadees row(String code) {
        // A key that is present with a null value also falls back, since get returns null either
        // way. For example, a map with only AR and EN gives empty Urdu text, type and reference.
        Hadees hadees = rows.get(code);
        return hadees != null ? hadees : NONE;
    }

    /**
     * Every language block maps the same fields: getHadees is the text, getReferenceFrom the type,
     * and getReference the reference.
     */
    public int getArabicId() { return row("AR").getId(); }
    public String getArabicText() { return row("AR").getHadees(); }
    public String getArabicType() { return row("AR").getReferenceFrom(); }
    public String getArabicReference() { return row("AR").getReference(); }

    public int getUrduId() { return row("UR").getId(); }
    public String getUrduText() { return row("UR").getHadees(); }
    public String getUrduType() { return row("UR").getReferenceFrom(); }
    public String getUrduReference() { return row("UR").getReference(); }

    public int getEnglishId() { return row("EN").getId(); }
    public String getEnglishText() { return row("EN").getHadees(); }
    public String getEnglishType() { return row("EN").getReferenceFrom(); }
    public String getEnglishReference() { return row("EN").getReference(); }

    /**
     * EN_IN is read as the transliteration, kept apart from the EN English row.
     */
    public int getTransliterationId() { return row("EN_IN").getId(); }
    public String getTransliterationText() { return row("EN_IN").getHadees(); }
    public String getTransliterationType() { return row("EN_IN").getReferenceFrom(); }
    public String getTransliterationReference() { return row("EN_IN").getReference(); }

    public int getHindiId() { return row("HI").getId(); }
    public String getHindiText() { return row("HI").getHadees(); }
    public String getHindiType() { return row("HI").getReferenceFrom(); }
    public String getHindiReference() { return row("HI").getReference(); }

    public int getGujaratiId() { return row("GU").getId(); }
    public String getGujaratiText() { return row("GU").getHadees(); }
    public String getGujaratiType() { return row("GU").getReferenceFrom(); }
    public String getGujaratiReference() { return row("GU").getReference(); }

    public int getMarathiId() { return row("MR").getId(); }
    public String getMarathiText() { return row("MR").getHadees(); }
    public String getMarathiType() { return row("MR").getReferenceFrom(); }
    public String getMarathiReference() { return row("MR").getReference(); }

    public int getAssameseId() { return row("AS").getId(); }
    public String getAssameseText() { return row("AS").getHadees(); }
    public String getAssameseType() { return row("AS").getReferenceFrom(); }
    public String getAssameseReference() { return row("AS").getReference(); }

    public int getBengaliId() { return row("BN").getId(); }
    public String getBengaliText() { return row("BN").getHadees(); }
    public String getBengaliType() { return row("BN").getReferenceFrom(); }
    public String getBengaliReference() { return row("BN").getReference(); }

    public int getTamilId() { return row("TA").getId(); }
    public String getTamilText() { return row("TA").getHadees(); }
    public String getTamilType() { return row("TA").getReferenceFrom(); }
    public String getTamilReference() { return row("TA").getReference(); }

    public int getMalayalamId() { return row("ML").getId(); }
    public String getMalayalamText() { return row("ML").getHadees(); }
    public String getMalayalamType() { return row("ML").getReferenceFrom(); }
    public String getMalayalamReference() { return row("ML").getReference(); }

    public int getManipuriId() { return row("MNI").getId(); }
    public String getManipuriText() { return row("MNI").getHadees(); }
    public String getManipuriType() { return row("MNI").getReferenceFrom(); }
    public String getManipuriReference() { return row("MNI").getReference(); }
}
