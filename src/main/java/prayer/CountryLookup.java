package prayer;

import com.hl.deeniyat.prayertimes.model.Country;

import java.util.Locale;

/** The country named at the end of a "City, Country" address, with its calculation method. */
public abstract class CountryLookup {

    /** null when the last part of the address names no country. */
    public static Country findByName(String address) {
        if (address == null) {
            return null;
        }
        String name = address.substring(address.lastIndexOf(',') + 1).trim();
        for (String code : Locale.getISOCountries()) {
            if (new Locale("", code).getDisplayCountry(Locale.ENGLISH).equalsIgnoreCase(name)) {
                Country country = new Country();
                country.setCountryCode(code);
                country.setCalculationMethodNumber(CountryCalculationMethods.getMethodForCountry(code));
                return country;
            }
        }
        return null;
    }
}
