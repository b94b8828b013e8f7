/*
 * Each constant pairs the language code stored under PREF_LANGUAGE with a display name, and
 * fromValue turns a stored code back into a constant.
 */
package text.arabic;

public enum Language {
    LANGUAGE_ALBANIAN ("SQ","Albanian"),
    LANGUAGE_ARABIC("AR","Arabic"),
    LANGUAGE_ASSAMESE("AS","Assamese"),
    /**
     * IN here is the Bahasa code, unrelated to the country IN that createLanguageContext uses for
     * English-India.
     */
    LANGUAGE_BAHASA("IN","Bahasa"),
    LANGUAGE_BENGALI("BN","Bengali"),
    LANGUAGE_BOSNIAN("BS","Bosnian"),
    LANGUAGE_ENGLISH("EN","English"),
    /**
     * EN_IN and TRANSLITERATION's TR share the display name Transliteration; createLanguageContext
     * maps both to English with country IN.
     */
    LANGUAGE_ENGLISH_INDIA("EN_IN","Transliteration"),
    LANGUAGE_FRENCH("FR","French"),

    LANGUAGE_GUJARATI("GU","Gujarati"),
    LANGUAGE_HAUSA("HA","Hausa"),
    LANGUAGE_HINDI("HI","Hindi"),
    LANGUAGE_KAZAKH("KK","Kazakh"),
    LANGUAGE_KURDISH("KU","Kurdish"),
    LANGUAGE_MALAY("MS","Malay"),
    LANGUAGE_MANIPURI("MNI","Manipuri"),
    LANGUAGE_MARATHI("MR","Marathi"),
    LANGUAGE_MALAYALAM("ML","Malayalam"),
    LANGUAGE_NEPALI("NE","Nepali"),
    LANGUAGE_PASHTO("PS","Pashto"),
    LANGUAGE_PERSIAN("FA","Persian"),
    LANGUAGE_PUNJABI("PA","Punjabi"),
    LANGUAGE_RUSSIAN("RU","Russian"),
    LANGUAGE_SOMALI("SO","Somali"),
    LANGUAGE_SWAHILI("SW","Swahili"),
    LANGUAGE_TAMIL("TA","Tamil"),
    LANGUAGE_TELUGU("TE","Telugu"),
    LANGUAGE_TRANSLITERATION("TR","Transliteration"),
    /**
     * Turkish's code is TRK, distinct from transliteration's TR; createLanguageContext turns it
     * into the locale code TR.
     */
    LANGUAGE_TURKISH("TRK","Turkish"),
    LANGUAGE_URDU("UR","Urdu"),
    LANGUAGE_UYGHUR("UG", "Uyghur"),
    LANGUAGE_UZBEK("UZ","Uzbek"),
    LANGUAGE_YORUBA("YO","Yoruba")

    ;

    private String value;
    /**
     * Display name, separate from Enum.name(), which still returns the constant identifier such as
     * LANGUAGE_URDU.
     */
    private String name;

    Language(String value, String name) {
        this.value = value;
        this.name = name;
    }

    public static Language[] getAllLanguages () {
        // Lists the same 33 constants in declaration order, and builds a new array on every call.
        return new Language[]{LANGUAGE_ALBANIAN, LANGUAGE_ARABIC, LANGUAGE_ASSAMESE, LANGUAGE_BAHASA, LANGUAGE_BENGALI,
                LANGUAGE_BOSNIAN, LANGUAGE_ENGLISH, LANGUAGE_ENGLISH_INDIA, LANGUAGE_FRENCH, LANGUAGE_GUJARATI,
                LANGUAGE_HAUSA, LANGUAGE_HINDI, LANGUAGE_KAZAKH, LANGUAGE_KURDISH, LANGUAGE_MALAY, LANGUAGE_MANIPURI,
                LANGUAGE_MARATHI, LANGUAGE_MALAYALAM, LANGUAGE_NEPALI, LANGUAGE_PASHTO, LANGUAGE_PERSIAN,
                LANGUAGE_PUNJABI, LANGUAGE_RUSSIAN, LANGUAGE_SOMALI, LANGUAGE_SWAHILI, LANGUAGE_TAMIL, LANGUAGE_TELUGU,
                LANGUAGE_TRANSLITERATION, LANGUAGE_TURKISH, LANGUAGE_URDU, LANGUAGE_UYGHUR, LANGUAGE_UZBEK,
                LANGUAGE_YORUBA};
    }

    /**
     * Returns the enum constant of this type with the specified value,
     * or null if no constant has that value.
     * @param value
     */
    public static Language fromValue(String value) {
        for (Language v : values()) {
            // A null value matches nothing and yields null, since every constant has a non-null
            // value.
            if (v.value.equals(value)) {
                return v;
            }
        }
        return null;
    }

    public String getValue () {
        return this.value;
    }

    public String getName() {
        return this.name;
    }
}
