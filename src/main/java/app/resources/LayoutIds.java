/*
 * Holds layout resource ids as public static int fields of an abstract class. Each hexadecimal
 * suffix equals the decimal value it holds. The fields fall into single entries and pairs that mix
 * a low id with a high one, so their position in the source says nothing about their value.
 * Because they are not final, they are not compile-time constants and cannot serve as switch case
 * labels.
 */
package app.resources;

// Fields are named after the resource id they hold.
public abstract class LayoutIds {


	/**
	 * This is the lowest id in the class: 7f04005d is 2130968669.
	 */
	public static int res_7f04005d = 2130968669;

	/**
	 * Pairs join a low and a high id, here 7f0403a6 with 7f0405c0; the grouping carries no meaning
	 * to the code.
	 */
	public static int res_7f0403a6 = 2130969510;
	public static int res_7f0405c0 = 2130970048;

	public static int res_7f0403b7 = 2130969527;
	public static int res_7f0405d3 = 2130970067;

	public static int res_7f0403d6 = 2130969558;
	public static int res_7f040613 = 2130970131;

	public static int res_7f0403db = 2130969563;
	public static int res_7f040662 = 2130970210;

	/**
	 * From here the fields stand one per group, rising from 7f0403dd up to 7f04043f.
	 */
	public static int res_7f0403dd = 2130969565;

	public static int res_7f0403de = 2130969566;

	public static int res_7f0403ec = 2130969580;

	public static int res_7f0403f2 = 2130969586;

	public static int res_7f0403f4 = 2130969588;

	public static int res_7f0403f7 = 2130969591;

	public static int res_7f0403fc = 2130969596;

	public static int res_7f0403fe = 2130969598;

	public static int res_7f040401 = 2130969601;

	public static int res_7f040406 = 2130969606;

	public static int res_7f040407 = 2130969607;

	public static int res_7f040408 = 2130969608;

	public static int res_7f040422 = 2130969634;

	public static int res_7f040430 = 2130969648;

	public static int res_7f040433 = 2130969651;

	public static int res_7f040434 = 2130969652;

	public static int res_7f040436 = 2130969654;

	public static int res_7f040437 = 2130969655;

	public static int res_7f040438 = 2130969656;

	public static int res_7f040439 = 2130969657;

	public static int res_7f04043a = 2130969658;

	public static int res_7f04043e = 2130969662;

	public static int res_7f04043f = 2130969663;

	/**
	 * Pairs resume, with the first member dropping back to 7f04008f (2130968719) while the second
	 * continues the rising run at 7f040440 (2130969664).
	 */
	public static int res_7f04008f = 2130968719;
	public static int res_7f040440 = 2130969664;

	public static int res_7f0400b1 = 2130968753;
	public static int res_7f040442 = 2130969666;

	public static int res_7f0400b3 = 2130968755;
	public static int res_7f040443 = 2130969667;

	public static int res_7f0400b5 = 2130968757;
	public static int res_7f040446 = 2130969670;

	public static int res_7f0400b6 = 2130968758;
	public static int res_7f040456 = 2130969686;

	public static int res_7f040105 = 2130968837;
	public static int res_7f040464 = 2130969700;

	public static int res_7f040114 = 2130968852;
	public static int res_7f040465 = 2130969701;

	public static int res_7f040121 = 2130968865;
	public static int res_7f040469 = 2130969705;

	public static int res_7f040144 = 2130968900;
	public static int res_7f0404e8 = 2130969832;

	public static int res_7f040151 = 2130968913;
	public static int res_7f0404f3 = 2130969843;

	public static int res_7f040160 = 2130968928;
	public static int res_7f04051a = 2130969882;

	public static int res_7f040162 = 2130968930;
	public static int res_7f04051b = 2130969883;

	public static int res_7f040170 = 2130968944;
	public static int res_7f04051c = 2130969884;

	public static int res_7f040177 = 2130968951;
	public static int res_7f04051d = 2130969885;

	public static int res_7f040179 = 2130968953;
	public static int res_7f04053e = 2130969918;

	public static int res_7f0401bb = 2130969019;
	public static int res_7f04053f = 2130969919;

	/**
	 * A run of consecutive ids, 7f040235 to 7f040237 (2130969141 to 2130969143), sits beside
	 * 7f040541 to 7f040543 in the following pairs.
	 */
	public static int res_7f040205 = 2130969093;
	public static int res_7f040540 = 2130969920;

	public static int res_7f040235 = 2130969141;
	public static int res_7f040541 = 2130969921;

	public static int res_7f040236 = 2130969142;
	public static int res_7f040542 = 2130969922;

	public static int res_7f040237 = 2130969143;
	public static int res_7f040543 = 2130969923;

	public static int res_7f040275 = 2130969205;
	public static int res_7f040544 = 2130969924;

	public static int res_7f04029a = 2130969242;
	public static int res_7f040545 = 2130969925;

	public static int res_7f04029d = 2130969245;
	public static int res_7f040583 = 2130969987;

	/**
	 * The last pairs end with res_7f0405b1, which holds 2130970033.
	 */
	public static int res_7f040316 = 2130969366;
	public static int res_7f040596 = 2130970006;

	public static int res_7f040317 = 2130969367;
	public static int res_7f0405b1 = 2130970033;
}
