package app.prayer;

import core.AppContext;
import resources.CalculationMethodIds;

/**
 * Each constant holds the resource ids for its number and name, then the fajr angle, maghrib value
 * type and value, and isha value type and value.
 */
public enum CalculationMethod {
    /**
     * Maghrib is type 1 with value 0 on every constant. Only MAKKAH, FIXED_ISHA and QATAR use isha
     * type 1 with 90. The rest use isha type 0 with values from 12 to 19.5.
     */
    AUTO(CalculationMethodIds.AUTO_NUMBER, CalculationMethodIds.AUTO_NAME, 18f, 1, 0, 0, 18), KARACHI(CalculationMethodIds.KARACHI_NUMBER, CalculationMethodIds.KARACHI_NAME, 18f, 1, 0, 0, 18), ISNA(CalculationMethodIds.ISNA_NUMBER, CalculationMethodIds.ISNA_NAME, 15f, 1, 0, 0, 15), MWL(CalculationMethodIds.MWL_NUMBER, CalculationMethodIds.MWL_NAME, 18f, 1, 0, 0, 17),
    MAKKAH(CalculationMethodIds.MAKKAH_NUMBER, CalculationMethodIds.MAKKAH_NAME, 18.5f, 1, 0, 1, 90),  EGYPT(CalculationMethodIds.EGYPT_NUMBER, CalculationMethodIds.EGYPT_NAME, 19.5f, 1, 0, 0, 17.5f),  ALGERIA(CalculationMethodIds.ALGERIA_NUMBER, CalculationMethodIds.ALGERIA_NAME, 18, 1, 0, 0, 17), TURKEY(CalculationMethodIds.TURKEY_NUMBER, CalculationMethodIds.TURKEY_NAME, 18, 1, 0, 0, 17),
    EGYPT_BIS(CalculationMethodIds.EGYPT_BIS_NUMBER, CalculationMethodIds.EGYPT_BIS_NAME, 20, 1, 0, 0, 18), FIXED_ISHA(CalculationMethodIds.FIXED_ISHA_NUMBER, CalculationMethodIds.FIXED_ISHA_NAME, 19.5f, 1, 0, 1, 90), FRANCE(CalculationMethodIds.FRANCE_NUMBER, CalculationMethodIds.FRANCE_NAME, 12, 1, 0, 0, 12),
    FRANCE_A15(CalculationMethodIds.FRANCE_A15_NUMBER, CalculationMethodIds.FRANCE_A15_NAME, 15, 1, 0, 0, 15), FRANCE_A18(CalculationMethodIds.FRANCE_A18_NUMBER, CalculationMethodIds.FRANCE_A18_NAME, 18, 1, 0, 0, 18), JAKIM(CalculationMethodIds.JAKIM_NUMBER, CalculationMethodIds.JAKIM_NAME, 17.5f, 1, 0, 0, 18),
    MUIS(CalculationMethodIds.MUIS_NUMBER, CalculationMethodIds.MUIS_NAME, 20, 1, 0, 0, 18), KEMENAG_RI(CalculationMethodIds.KEMENAG_RI_NUMBER, CalculationMethodIds.KEMENAG_RI_NAME, 20, 1, 0, 0, 18), TUNISIA(CalculationMethodIds.TUNISIA_NUMBER, CalculationMethodIds.TUNISIA_NAME, 18, 1, 0, 0, 18f),
    SP_BASQ(CalculationMethodIds.SP_BASQ_NUMBER, CalculationMethodIds.SP_BASQ_NAME, 15, 1, 0, 0, 15), FIANZ(CalculationMethodIds.FIANZ_NUMBER, CalculationMethodIds.FIANZ_NAME, 18, 1, 0, 0, 17), KUWAIT(CalculationMethodIds.KUWAIT_NUMBER, CalculationMethodIds.KUWAIT_NAME, 18, 1, 0, 0, 17.5f),
    POLAND(CalculationMethodIds.POLAND_NUMBER, CalculationMethodIds.POLAND_NAME, 18, 1, 0, 0, 17), MOROCCO(CalculationMethodIds.MOROCCO_NUMBER, CalculationMethodIds.MOROCCO_NAME, 19.1f, 1, 0, 0, 17), BRUNEI(CalculationMethodIds.BRUNEI_NUMBER, CalculationMethodIds.BRUNEI_NAME, 20, 1, 0, 0, 18),
    THAILAND(CalculationMethodIds.THAILAND_NUMBER, CalculationMethodIds.THAILAND_NAME, 19, 1, 0, 0, 18), QATAR(CalculationMethodIds.QATAR_NUMBER, CalculationMethodIds.QATAR_NAME, 18, 1, 0, 1, 90), COLOMBO(CalculationMethodIds.COLOMBO_NUMBER, CalculationMethodIds.COLOMBO_NAME, 19.5f, 1, 0, 0, 18);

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

    /**
     * Builds a new array on each call, so callers may change it freely. A new constant must also
     * be listed here or it will not be offered.
     */
    public static CalculationMethod[] getMethods() {
        return new CalculationMethod[]{AUTO, KARACHI, ISNA, MWL, MAKKAH, EGYPT, ALGERIA, TURKEY, EGYPT_BIS, FIXED_ISHA, FRANCE, FRANCE_A15, FRANCE_A18,
                JAKIM, MUIS, KEMENAG_RI, TUNISIA, SP_BASQ, FIANZ, KUWAIT, POLAND, MOROCCO, BRUNEI, THAILAND, QATAR, COLOMBO};
    }

    /**
     * Each pass reads and parses a resource string. An unmatched number falls back to KARACHI,
     * never AUTO or null.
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

    /**
     * Read on every call, so AppContext must be set up first. A resource that is not integer text
     * throws NumberFormatException.
     */
    public int getNumber() {
        return Integer.parseInt(AppContext.getInstance().getResources().getString(calculationMethodNumberResource));
    }

    // Order: fajr angle, maghrib value type, maghrib value, isha value type, isha value
    public double[] getAngles() {
        // Type codes and values come back together as doubles, e.g. MAKKAH gives {18.5, 1, 0, 1,
        // 90}.
        return new double[]{fajarAngle, maghribValueType, maghribValue, ishaValueType, ishaValue};
    }


}
