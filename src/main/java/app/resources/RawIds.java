package app.resources;

// Fields are named after the resource id they hold.
public abstract class RawIds {
    /**
     * 0x7f0b0002 = 2130706432 + 0xb0000 (720896) + 2 = 2131427330.
     */
    public static int res_7f0b0002 = 2131427330;

    public static int res_7f0b0036 = 2131427382;

    public static int res_7f0b0044 = 2131427396;
}
