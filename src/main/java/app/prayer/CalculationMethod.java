/*
 * Enumerates the prayer-time calculation methods, each carrying string resource ids for its
 * numeric code and display name plus its fajr angle and maghrib and isha parameters, all fixed at
 * construction. getNumber and getLabel resolve those resources through AppContext, so the app
 * context must be set before they, or fromNumber, are called. fromNumber maps a stored code back
 * to a constant, getAngles packs the numeric parameters into a fresh array, and getMethods returns
 * a new array of all 26 constants in declaration order.
 */
package app.prayer;

import app.AppContext;
import com.hl.deeniyat.prayertimes.R;

public enum CalculationMethod {
    /**
     * Arguments run number resource, name resource, fajr angle, maghrib type, maghrib value, isha
     * type, isha value. Every constant uses maghrib type 1 with value 0; only MAKKAH, FIXED_ISHA
     * and QATAR use isha type 1 with value 90, the rest isha type 0. AUTO and KARACHI hold
     * identical numeric parameters.
     */
    AUTO(R.string.auto_number, R.string.auto_name, 18f, 1, 0, 0, 18), KARACHI(R.string.karachi_number, R.string.karachi_name, 18f, 1, 0, 0, 18), ISNA(R.string.isna_number, R.string.isna_name, 15f, 1, 0, 0, 15), MWL(R.string.mwl_number, R.string.mwl_name, 18f, 1, 0, 0, 17),
    MAKKAH(R.string.makkah_number, R.string.makkah_name, 18.5f, 1, 0, 1, 90),  EGYPT(R.string.egypt_number, R.string.egypt_name, 19.5f, 1, 0, 0, 17.5f),  ALGERIA(R.string.algeria_number, R.string.algeria_name, 18, 1, 0, 0, 17), TURKEY(R.string.turkey_number, R.string.turkey_name, 18, 1, 0, 0, 17),
    EGYPT_BIS(R.string.egypt_bis_number, R.string.egypt_bis_name, 20, 1, 0, 0, 18), FIXED_ISHA(R.string.fixed_isha_number, R.string.fixed_isha_name, 19.5f, 1, 0, 1, 90), FRANCE(R.string.france_number, R.string.france_name, 12, 1, 0, 0, 12),
    FRANCE_A15(R.string.france_a15_number, R.string.france_a15_name, 15, 1, 0, 0, 15), FRANCE_A18(R.string.france_a18_number, R.string.france_a18_name, 18, 1, 0, 0, 18), JAKIM(R.string.jakim_number, R.string.jakim_name, 17.5f, 1, 0, 0, 18),
    MUIS(R.string.muis_number, R.string.muis_name, 20, 1, 0, 0, 18), KEMENAG_RI(R.string.kemenag_ri_number, R.string.kemenag_ri_name, 20, 1, 0, 0, 18), TUNISIA(R.string.tunisia_number, R.string.tunisia_name, 18, 1, 0, 0, 18f),
    SP_BASQ(R.string.sp_basq_number, R.string.sp_basq_name, 15, 1, 0, 0, 15), FIANZ(R.string.fianz_number, R.string.fianz_name, 18, 1, 0, 0, 17), KUWAIT(R.string.kuwait_number, R.string.kuwait_name, 18, 1, 0, 0, 17.5f),
    POLAND(R.string.poland_number, R.string.poland_name, 18, 1, 0, 0, 17), MOROCCO(R.string.morocco_number, R.string.morocco_name, 19.1f, 1, 0, 0, 17), BRUNEI(R.string.brunei_number, R.string.brunei_name, 20, 1, 0, 0, 18),
    THAILAND(R.string.thailand_number, R.string.thailand_name, 19, 1, 0, 0, 18), QATAR(R.string.qatar_number, R.string.qatar_name, 18, 1, 0, 1, 90), COLOMBO(R.string.colombo_number, R.string.colombo_name, 19.5f, 1, 0, 0, 18);

    private int calculationMethodNumberResource;
    private int calculationMethodNameResource;
    private float fajarAngle;
    private int maghribValueType;
    private float maghribValue;
    private int ishaValueType;
    private float ishaValue;

    CalculationMethod(int calculationMethodNumberResource, int calculationMethodNameResource, float fajarAngle, int maghribValueType, float maghribValue, int ishaValueType,
                      float ishaValue) {
        this.calculationMethodNumberResource = calculationMethodNumberResource;
        this.calculationMethodNameResource = calculationMethodNameResource;
        this.fajarAngle = fajarAngle;
        this.maghribValueType = maghribValueType;
        this.maghribValue = maghribValue;
        this.ishaValueType = ishaValueType;
        this.ishaValue = ishaValue;
    }

    public static CalculationMethod[] getMethods() {
        return new CalculationMethod[]{AUTO, KARACHI, ISNA, MWL, MAKKAH, EGYPT, ALGERIA, TURKEY, EGYPT_BIS, FIXED_ISHA, FRANCE, FRANCE_A15, FRANCE_A18,
                JAKIM, MUIS, KEMENAG_RI, TUNISIA, SP_BASQ, FIANZ, KUWAIT, POLAND, MOROCCO, BRUNEI, THAILAND, QATAR, COLOMBO};
    }

    /**
     * Looks up and parses each constant's number resource until one matches, so the first match
     * wins if two resources hold the same code, and an unmatched code yields KARACHI rather than
     * null.
     */
    public static CalculationMethod fromNumber(int number) {
        CalculationMethod[] methods = values();

        for (CalculationMethod calculationMethod : methods) {
            if (calculationMethod.getNumber() == number) {
                return calculationMethod;
            }
        }

        return KARACHI;
    }

    public String getLabel() {
        return AppContext.getContext().getString(calculationMethodNameResource);
    }

    public int getNumber() {
        // The resource string is fetched and parsed on every call; a non-numeric value throws
        // NumberFormatException, which fromNumber passes on to its caller.
        return Integer.parseInt(AppContext.getContext().getResources().getString(calculationMethodNumberResource));
    }

    // Order: fajr angle, maghrib value type, maghrib value, isha value type, isha value
    public double[] getAngles() {
        // For MWL this gives {18.0, 1.0, 0.0, 0.0, 17.0}; the int type flags are widened to
        // double.
        return new double[]{fajarAngle, maghribValueType, maghribValue, ishaValueType, ishaValue};
    }


}
