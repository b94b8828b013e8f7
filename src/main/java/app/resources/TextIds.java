/*
 * Holds text resource ids as public static int fields of an abstract class, read statically by
 * name. Each hexadecimal suffix equals its value. Nearly all of them are listed in ascending
 * order, and the one exception is marked below.
 */
package app.resources;

// Fields are named after the resource id they hold.
public abstract class TextIds {

	/**
	 * The lowest id here: 7f13019e is 2131952030. The lines differ in indentation, which has no
	 * effect.
	 */
	public static int res_7f13019e = 2131952030;

    public static int res_7f1301ab = 2131952043;
    public static int res_7f13021d = 2131952157;
    public static int res_7f13028b = 2131952267;
    public static int res_7f130295 = 2131952277;
    public static int res_7f1302d8 = 2131952344;
    public static int res_7f130431 = 2131952689;

    /**
     * 7f130431 to 7f130437 are seven consecutive values, 2131952689 to 2131952695. After a skip at
     * 7f130438, 7f130439 to 7f13043b follow.
     */
    public static int res_7f130432 = 2131952690;
    public static int res_7f130433 = 2131952691;
    public static int res_7f130434 = 2131952692;
    public static int res_7f130435 = 2131952693;
    public static int res_7f130436 = 2131952694;
    public static int res_7f130437 = 2131952695;
    public static int res_7f130439 = 2131952697;
    public static int res_7f13043a = 2131952698;
    public static int res_7f13043b = 2131952699;

    public static int res_7f13044d = 2131952717;

    public static int res_7f13047e = 2131952766;

    public static int res_7f130482 = 2131952770;

    public static int res_7f1304a3 = 2131952803;

    public static int res_7f1304ae = 2131952814;

    public static int res_7f1304b0 = 2131952816;

    public static int res_7f1304cc = 2131952844;

    public static int res_7f1304e2 = 2131952866;

    public static int res_7f1304e4 = 2131952868;

    public static int res_7f1304e7 = 2131952871;

    public static int res_7f130516 = 2131952918;

    public static int res_7f130517 = 2131952919;

    public static int res_7f13051f = 2131952927;

    public static int res_7f13052b = 2131952939;

    /**
     * This field is declared before res_7f13052d although its value, 2131952945, is four higher
     * than that field's 2131952941.
     */
    public static int res_7f130531 = 2131952945;

    /**
     * Declaration order does not matter, because each field gets its own literal and no field
     * reads another.
     */
    public static int res_7f13052d = 2131952941;

    public static int res_7f130532 = 2131952946;

    public static int res_7f130537 = 2131952951;

    public static int res_7f130538 = 2131952952;

    public static int res_7f130539 = 2131952953;

    public static int res_7f13053b = 2131952955;

    public static int res_7f13053e = 2131952958;

    public static int res_7f13053f = 2131952959;

    public static int res_7f130540 = 2131952960;

    public static int res_7f130558 = 2131952984;

    public static int res_7f130559 = 2131952985;

    public static int res_7f130563 = 2131952995;

    public static int res_7f130564 = 2131952996;

    public static int res_7f130565 = 2131952997;

    public static int res_7f13057b = 2131953019;

    public static int res_7f130583 = 2131953027;

    /**
     * The highest id here: 7f130587 is 2131953031.
     */
    public static int res_7f130587 = 2131953031;
}
