/*
 * Holds view resource ids as public static int fields of an abstract class, listed in ascending
 * order of value. Each hexadecimal suffix equals its value. Long runs of consecutive ids alternate
 * with gaps. Because the fields are not final, they are not compile-time constants and cannot
 * serve as switch case labels.
 */
package app.resources;

// Fields are named after the resource id they hold.
public abstract class ViewIds {
    /**
     * The first id is 7f0a00b9, which is 2131361977 (185 above 2131361792, the value of 7f0a0000).
     */
    public static int res_7f0a00b9 = 2131361977;
    public static int res_7f0a00cb = 2131361995;
    public static int res_7f0a0127 = 2131362087;
    public static int res_7f0a0135 = 2131362101;
    public static int res_7f0a015d = 2131362141;
    public static int res_7f0a015e = 2131362142;
    public static int res_7f0a01c5 = 2131362245;

    /**
     * The values jump from 7f0a01c5 to 7f0a03eb (2131362795), and no field covers the ids between.
     */
    public static int res_7f0a03eb = 2131362795;

    public static int res_7f0a048c = 2131362956;

    public static int res_7f0a048d = 2131362957;

    public static int res_7f0a048e = 2131362958;

    public static int res_7f0a0491 = 2131362961;

    public static int res_7f0a0493 = 2131362963;

    public static int res_7f0a0494 = 2131362964;

    public static int res_7f0a0496 = 2131362966;

    /**
     * Gaps also occur inside dense stretches: after 7f0a0496 the next field is 7f0a049d, seven
     * higher.
     */
    public static int res_7f0a049d = 2131362973;

    public static int res_7f0a04a3 = 2131362979;

    public static int res_7f0a04a5 = 2131362981;

    public static int res_7f0a04a6 = 2131362982;

    public static int res_7f0a04a7 = 2131362983;

    public static int res_7f0a04a8 = 2131362984;

    public static int res_7f0a04ad = 2131362989;

    public static int res_7f0a04ae = 2131362990;

    public static int res_7f0a04af = 2131362991;

    public static int res_7f0a04b0 = 2131362992;

    public static int res_7f0a04b1 = 2131362993;

    public static int res_7f0a04b4 = 2131362996;

    public static int res_7f0a04b5 = 2131362997;

    public static int res_7f0a04b6 = 2131362998;

    public static int res_7f0a04b7 = 2131362999;

    public static int res_7f0a04bb = 2131363003;

    public static int res_7f0a04bd = 2131363005;

    public static int res_7f0a04c1 = 2131363009;

    /**
     * 7f0a04c8 to 7f0a04cf form eight consecutive values, 2131363016 to 2131363023, and then
     * 7f0a04d0 is skipped.
     */
    public static int res_7f0a04c8 = 2131363016;

    public static int res_7f0a04c9 = 2131363017;

    public static int res_7f0a04ca = 2131363018;

    public static int res_7f0a04cb = 2131363019;

    public static int res_7f0a04cc = 2131363020;

    public static int res_7f0a04cd = 2131363021;

    public static int res_7f0a04ce = 2131363022;

    public static int res_7f0a04cf = 2131363023;

    public static int res_7f0a04d1 = 2131363025;

    /**
     * 7f0a04e6 to 7f0a04f6 are seventeen consecutive values, 2131363046 to 2131363062.
     */
    public static int res_7f0a04e6 = 2131363046;

    public static int res_7f0a04e7 = 2131363047;

    public static int res_7f0a04e8 = 2131363048;

    public static int res_7f0a04e9 = 2131363049;

    public static int res_7f0a04ea = 2131363050;

    public static int res_7f0a04eb = 2131363051;

    public static int res_7f0a04ec = 2131363052;

    public static int res_7f0a04ed = 2131363053;

    public static int res_7f0a04ee = 2131363054;

    public static int res_7f0a04ef = 2131363055;

    public static int res_7f0a04f0 = 2131363056;

    public static int res_7f0a04f1 = 2131363057;

    public static int res_7f0a04f2 = 2131363058;

    public static int res_7f0a04f3 = 2131363059;

    public static int res_7f0a04f4 = 2131363060;

    public static int res_7f0a04f5 = 2131363061;

    public static int res_7f0a04f6 = 2131363062;

    /**
     * Past 7f0a04f6 the fields thin out again, starting at 7f0a054e, which is 2131363150.
     */
    public static int res_7f0a054e = 2131363150;

    public static int res_7f0a056c = 2131363180;

    public static int res_7f0a0581 = 2131363201;

    public static int res_7f0a0582 = 2131363202;

    /**
     * 7f0a05c9 and 7f0a05ca are followed by 7f0a05cc to 7f0a05d1; 7f0a05cb has no field.
     */
    public static int res_7f0a05c9 = 2131363273;

    public static int res_7f0a05ca = 2131363274;

    public static int res_7f0a05cc = 2131363276;

    public static int res_7f0a05cd = 2131363277;

    public static int res_7f0a05ce = 2131363278;

    public static int res_7f0a05cf = 2131363279;

    public static int res_7f0a05d0 = 2131363280;

    public static int res_7f0a05d1 = 2131363281;

    public static int res_7f0a05ef = 2131363311;

    /**
     * The last and highest id is 7f0a05fd, which is 2131363325.
     */
    public static int res_7f0a05fd = 2131363325;
}
