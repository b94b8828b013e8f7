/*
 * Holds boolean resource ids as public static int fields of an abstract class, read statically.
 * Each field's hexadecimal suffix equals its value, for example 7f060081 is 2131099777.
 */
package app.resources;

// Fields are named after the resource id they hold.
public abstract class BoolIds {
    public static int res_7f060081 = 2131099777;
    public static int res_7f060085 = 2131099781;
    public static int res_7f060086 = 2131099782;
    public static int res_7f060087 = 2131099783;
    public static int res_7f060088 = 2131099784;
    /**
     * The five names 7f0603d7 to 7f0603db hold 2131100631 to 2131100635, one apart just as their
     * suffixes are.
     */
    public static int res_7f0603d7 = 2131100631;
    public static int res_7f0603d8 = 2131100632;
    public static int res_7f0603d9 = 2131100633;
    public static int res_7f0603da = 2131100634;
    public static int res_7f0603db = 2131100635;
    public static int res_7f0603e0 = 2131100640;
    public static int res_7f0603f9 = 2131100665;
    public static int res_7f060414 = 2131100692;
    public static int res_7f060415 = 2131100693;
    public static int res_7f060418 = 2131100696;
}
