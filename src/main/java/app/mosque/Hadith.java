/*
 * A plain Gson model of one hadith entry, mapping JSON keys such as "_id" and "hadees" onto
 * fields, with getters and setters for the text, number, id and references.
 */
package app.mosque;

import com.google.gson.annotations.SerializedName;

public class Hadith {

    /**
     * The JSON key "_id" maps here; because the field is a primitive int, it becomes 0 when that
     * key is absent.
     */
    @SerializedName("_id")
    private int hadithId;
    @SerializedName("hadeesNumber")
    private int hadithNumber;
    @SerializedName("hadees")
    private String text; // hadith text
    @SerializedName("reference")
    private String reference;
    @SerializedName("referenceFrom")
    private String referenceFrom;
    @SerializedName("month")
    private int month;
    @SerializedName("dayOfMonth")
    private int dayOfMonth; // day of month
    /**
     * These boxed fields stay null when the JSON omits their keys, unlike the int fields, which
     * default to 0.
     */
    @SerializedName("duplicate")
    private Boolean duplicate;
    @SerializedName("dayOfYear")
    private Integer dayOfYear; // day of year
    @SerializedName("language")
    private String language; // language

    public String getText() {
        return text;
    }

    public int getHadithNumber() {
        return hadithNumber;
    }

    public String getReference() {
        return reference;
    }

    public String getReferenceFrom() {
        return referenceFrom;
    }

    public int getHadithId() {
        return hadithId;
    }

    /**
     * Each setter overwrites the value Gson parsed and checks no range, so month and day values
     * are stored exactly as given.
     */
    public void setDayOfMonth(int dayOfMonth) {
        this.dayOfMonth = dayOfMonth;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setHadithNumber(int hadithNumber) {
        this.hadithNumber = hadithNumber;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    public void setReferenceFrom(String referenceFrom) {
        this.referenceFrom = referenceFrom;
    }

    public void setHadithId(int hadithId) {
        this.hadithId = hadithId;
    }
}
