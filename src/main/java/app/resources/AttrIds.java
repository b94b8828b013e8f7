package app.resources;

// Fields are named after the resource id they hold.
public abstract class AttrIds {

	
	/**
	 * Each name is its value in hex: 0x7f01002b equals 2130772011.
	 */
	public static int res_7f01002b = 2130772011;
	public static int res_7f01002c = 2130772012;
	public static int res_7f01002d = 2130772013;
	public static int res_7f01002e = 2130772014;

}
