package entities;

import java.time.LocalDate;

import lombok.Getter;
import lombok.Setter;

/**
 * One hadees in one language as the screens show it: the row id (the same id in every language's
 * table), its text, its source type ("Q" for the Quran, else a hadees; screens may put a label
 * here), reference, language code, a heading, and the date this year on which its Hijri day falls.
 */
@Getter
@Setter
public class LanguageItem {
    private int id;
    private String text;
    private String type;
    private String reference;
    private String language;
    private String heading;
    private LocalDate date;

    /** The share card's line above the text: the heading in this item's language. */
    public String getBody() {
        return heading;
    }

    /** The share card's text under that heading: the hadees in this item's language. */
    public String getTranslation() {
        return text;
    }
}
