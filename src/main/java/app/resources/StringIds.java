/*
 * Holds string resource ids as public static int fields of an abstract class, declared in
 * ascending order of value. Each hexadecimal suffix equals its value; 7f0d014e, for example, is
 * 2131558734. The ids form two runs with gaps between them, and a field added in value order keeps
 * the list easy to scan.
 */
package app.resources;

// Fields are named after the resource id they hold.
public abstract class StringIds {
    /**
     * The first run covers 7f0d014e to 7f0d015c, with no fields for 7f0d014f and 7f0d0154.
     */
    public static int res_7f0d014e = 2131558734;
    public static int res_7f0d0150 = 2131558736;
    public static int res_7f0d0151 = 2131558737;
    public static int res_7f0d0152 = 2131558738;
    public static int res_7f0d0153 = 2131558739;
    public static int res_7f0d0155 = 2131558741;
    public static int res_7f0d0156 = 2131558742;
    public static int res_7f0d0157 = 2131558743;
    public static int res_7f0d0158 = 2131558744;
    public static int res_7f0d0159 = 2131558745;
    public static int res_7f0d015a = 2131558746;
    public static int res_7f0d015b = 2131558747;
    public static int res_7f0d015c = 2131558748;
    /**
     * The second run starts at 7f0d02bf (2131559103) and ends at 7f0d02f0. It skips several ids,
     * such as 7f0d02c1 to 7f0d02c7.
     */
    public static int res_7f0d02bf = 2131559103;
    public static int res_7f0d02c0 = 2131559104;
    public static int res_7f0d02c8 = 2131559112;
    public static int res_7f0d02c9 = 2131559113;
    public static int res_7f0d02ca = 2131559114;
    public static int res_7f0d02cc = 2131559116;
    public static int res_7f0d02cd = 2131559117;
    public static int res_7f0d02ce = 2131559118;
    public static int res_7f0d02d7 = 2131559127;
    public static int res_7f0d02d8 = 2131559128;
    public static int res_7f0d02d9 = 2131559129;
    public static int res_7f0d02db = 2131559131;
    public static int res_7f0d02dd = 2131559133;
    public static int res_7f0d02e0 = 2131559136;
    public static int res_7f0d02e1 = 2131559137;
    public static int res_7f0d02e2 = 2131559138;
    public static int res_7f0d02e3 = 2131559139;
    public static int res_7f0d02e4 = 2131559140;
    public static int res_7f0d02e6 = 2131559142;
    public static int res_7f0d02e7 = 2131559143;
    public static int res_7f0d02ef = 2131559151;
    public static int res_7f0d02f0 = 2131559152;
}
