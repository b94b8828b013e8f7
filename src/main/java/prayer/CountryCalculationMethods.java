/*
 * Maps a country code to the number of the prayer-time calculation method used there. A static
 * table, filled once when the class loads, holds the countries with a method of their own.
 * getMethodForCountry upper-cases the code before looking it up and falls back to the Muslim World
 * League method for unknown codes or null.
 */
package prayer;

import app.prayer.CalculationMethod;

import java.util.HashMap;
import java.util.Map;

/**
 * The calculation method each country follows, by ISO 3166 alpha-2 code; the Muslim World League
 * method elsewhere.
 */
public abstract class CountryCalculationMethods {
    /**
     * Keys are upper-case two-letter codes; it is written only by the static block below and only
     * read after that.
     */
    private static final Map<String, CalculationMethod> METHODS = new HashMap<>();

    static {
        // Each loop assigns one method to a group of countries; if a code were put twice, the
        // later put would win.
        for (String code : new String[]{"IN", "PK", "BD", "AF", "NP"}) METHODS.put(code, CalculationMethod.KARACHI);
        for (String code : new String[]{"US", "CA", "MX"}) METHODS.put(code, CalculationMethod.ISNA);
        for (String code : new String[]{"SA", "YE", "BH", "OM", "AE"}) METHODS.put(code, CalculationMethod.MAKKAH);
        for (String code : new String[]{"EG", "SD", "LY", "SY", "LB", "IQ", "JO", "PS"}) METHODS.put(code, CalculationMethod.EGYPT);
        METHODS.put("DZ", CalculationMethod.ALGERIA);
        METHODS.put("TR", CalculationMethod.TURKEY);
        METHODS.put("FR", CalculationMethod.FRANCE);
        METHODS.put("MY", CalculationMethod.JAKIM);
        METHODS.put("SG", CalculationMethod.MUIS);
        METHODS.put("ID", CalculationMethod.KEMENAG_RI);
        METHODS.put("TN", CalculationMethod.TUNISIA);
        METHODS.put("NZ", CalculationMethod.FIANZ);
        METHODS.put("KW", CalculationMethod.KUWAIT);
        METHODS.put("PL", CalculationMethod.POLAND);
        METHODS.put("MA", CalculationMethod.MOROCCO);
        METHODS.put("BN", CalculationMethod.BRUNEI);
        METHODS.put("TH", CalculationMethod.THAILAND);
        METHODS.put("QA", CalculationMethod.QATAR);
        METHODS.put("LK", CalculationMethod.COLOMBO);
    }

    public static int getMethodForCountry(String countryCode) {
        // Example: "pk" becomes "PK" and finds KARACHI; "GB" is not in the table and, like a null
        // code, leaves method null.
        CalculationMethod method = countryCode == null ? null : METHODS.get(countryCode.toUpperCase());
        // Callers receive the method's number, not the enum constant.
        return (method != null ? method : CalculationMethod.MWL).getNumber();
    }
}
