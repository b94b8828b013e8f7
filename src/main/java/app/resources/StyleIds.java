/*
 * Holds style resource ids as public static int fields of an abstract class. Each hexadecimal
 * suffix equals its value, and the blocks are not kept in value order.
 */
package app.resources;

// Fields are named after the resource id they hold.
public abstract class StyleIds {
	/**
	 * 7f12002d holds 2131886125, and 7f12002e follows it in value but only appears lower down the
	 * class.
	 */
	public static int res_7f12002d = 2131886125;

	public static int res_7f1201d9 = 2131886553;
	public static int res_7f1201e1 = 2131886561;
	public static int res_7f1201e8 = 2131886568;
	public static int res_7f1201e9 = 2131886569;
	public static int res_7f1201ea = 2131886570;
	public static int res_7f1201eb = 2131886571;
	public static int res_7f1201ec = 2131886572;
	public static int res_7f1201ed = 2131886573;
	public static int res_7f1201ee = 2131886574;
	public static int res_7f120207 = 2131886599;
	public static int res_7f120236 = 2131886646;

	/**
	 * Values restart low here after the 7f1201d9 to 7f120236 block above. Searching by name is
	 * safer than relying on position.
	 */
	public static int res_7f12002e = 2131886126;
	public static int res_7f12002f = 2131886127;
	public static int res_7f12003d = 2131886141;
	public static int res_7f12003e = 2131886142;
	public static int res_7f12003f = 2131886143;
	public static int res_7f120040 = 2131886144;

	public static int res_7f1200a0 = 2131886240;
	public static int res_7f1200ac = 2131886252;

	public static int res_7f120152 = 2131886418;
	public static int res_7f12017b = 2131886459;
	public static int res_7f1201a7 = 2131886503;
	public static int res_7f1201a8 = 2131886504;
	public static int res_7f1201a9 = 2131886505;

	public static int res_7f1201b7 = 2131886519;
	public static int res_7f1201b8 = 2131886520;
	public static int res_7f1201b9 = 2131886521;

	/**
	 * The list ends at 7f1201d8 (2131886552), one below res_7f1201d9 declared near the top.
	 */
	public static int res_7f1201c2 = 2131886530;
	public static int res_7f1201c3 = 2131886531;
	public static int res_7f1201c4 = 2131886532;
	public static int res_7f1201c5 = 2131886533;
	public static int res_7f1201c6 = 2131886534;
	public static int res_7f1201c7 = 2131886535;
	public static int res_7f1201d2 = 2131886546;
	public static int res_7f1201d3 = 2131886547;
	public static int res_7f1201d8 = 2131886552;
}
