/*
 * Holds colour resource ids as public static int fields of an abstract class, listed in ascending
 * order.
 */
package app.resources;

// Fields are named after the resource id they hold.
public abstract class ColorIds {

	public static int res_7f0800a8 = 2131230888;

	public static int res_7f0800d6 = 2131230934;

	public static int res_7f0800f3 = 2131230963;

	public static int res_7f0800fb = 2131230971;

	public static int res_7f08010c = 2131230988;

	public static int res_7f08010e = 2131230990;

	public static int res_7f080116 = 2131230998;

	public static int res_7f080117 = 2131230999;

	public static int res_7f080118 = 2131231000;
	/**
	 * A new field must keep its name and value in step: res_7f08013b holds 2131231035, the decimal
	 * form of its suffix.
	 */
	public static int res_7f080121 = 2131231009;
	public static int res_7f080124 = 2131231012;
	public static int res_7f08012a = 2131231018;
	public static int res_7f08013b = 2131231035;
}
