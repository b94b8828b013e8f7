/*
 * Holds dimension resource ids as public static int fields of an abstract class with no other
 * members, read as DimenIds.res_ followed by the suffix. Because the fields are not final, they
 * are not compile-time constants. They cannot be used as switch case labels, and each read fetches
 * the field's current value at run time. The grouping and blank lines only arrange the source;
 * nothing reads the fields by position.
 */
package app.resources;

// Fields are named after the resource id they hold.
public abstract class DimenIds {
	/**
	 * The suffix written in hexadecimal is the value: 7f07006c gives 2131165292. Any field added
	 * here must follow the same rule so that its name still matches what it holds.
	 */
	public static int res_7f07006c = 2131165292;

	/**
	 * From here the fields come in pairs, a low id followed by a high one. The first members rise
	 * (00f3, 00f5, 0105 and so on) and so do the second ones (039b, 039c, 039d), so neither source
	 * order nor grouping sorts the class by value.
	 */
	public static int res_7f0700f3 = 2131165427;
	public static int res_7f07039b = 2131166107;

	public static int res_7f0700f5 = 2131165429;
	public static int res_7f07039c = 2131166108;

	public static int res_7f070105 = 2131165445;
	public static int res_7f07039d = 2131166109;

	public static int res_7f070128 = 2131165480;
	public static int res_7f0703a9 = 2131166121;

	public static int res_7f07012a = 2131165482;
	public static int res_7f0703aa = 2131166122;

	public static int res_7f07012c = 2131165484;
	public static int res_7f0703ab = 2131166123;

	public static int res_7f07012d = 2131165485;
	public static int res_7f0703ac = 2131166124;

	/**
	 * The suffixes skip values: res_7f0700f5 holds 2131165429 and res_7f070105 holds 2131165445,
	 * sixteen apart, and no field here holds the ids between them.
	 */
	public static int res_7f0701fb = 2131165691;
	public static int res_7f0703ad = 2131166125;

	public static int res_7f0702ae = 2131165870;
	public static int res_7f0703c2 = 2131166146;

	public static int res_7f0702af = 2131165871;
	public static int res_7f0703c4 = 2131166148;

	public static int res_7f0702b1 = 2131165873;
	public static int res_7f0703d6 = 2131166166;

	public static int res_7f0702b6 = 2131165878;
	public static int res_7f0703e1 = 2131166177;

	public static int res_7f0702b8 = 2131165880;
	public static int res_7f0703e2 = 2131166178;

	public static int res_7f0702bb = 2131165883;
	public static int res_7f0703e3 = 2131166179;

	public static int res_7f0702c6 = 2131165894;
	public static int res_7f0703ee = 2131166190;

	public static int res_7f0702d0 = 2131165904;
	public static int res_7f0703f0 = 2131166192;

	public static int res_7f0702d2 = 2131165906;
	public static int res_7f0703f5 = 2131166197;

	public static int res_7f0702d4 = 2131165908;
	public static int res_7f0703fa = 2131166202;

	public static int res_7f0702d5 = 2131165909;
	public static int res_7f070400 = 2131166208;

	public static int res_7f0702e0 = 2131165920;
	public static int res_7f070403 = 2131166211;

	public static int res_7f0702e1 = 2131165921;
	public static int res_7f070405 = 2131166213;

	public static int res_7f0702e7 = 2131165927;
	public static int res_7f070409 = 2131166217;

	public static int res_7f0702f0 = 2131165936;
	public static int res_7f07040a = 2131166218;

	public static int res_7f070344 = 2131166020;
	public static int res_7f07040b = 2131166219;

	public static int res_7f070345 = 2131166021;
	public static int res_7f07040c = 2131166220;

	public static int res_7f070346 = 2131166022;
	public static int res_7f07040d = 2131166221;

	public static int res_7f07034c = 2131166028;
	public static int res_7f07040e = 2131166222;

	/**
	 * The groups become triples, and the first member starts again at 7f07006d, which holds
	 * 2131165293. That is one above res_7f07006c at the top of the class, so a field is best found
	 * by its name.
	 */
	public static int res_7f07006d = 2131165293;
	public static int res_7f07034f = 2131166031;
	public static int res_7f070410 = 2131166224;

	public static int res_7f07006e = 2131165294;
	public static int res_7f070354 = 2131166036;
	public static int res_7f070416 = 2131166230;

	public static int res_7f07006f = 2131165295;
	public static int res_7f070355 = 2131166037;
	public static int res_7f07041d = 2131166237;

	public static int res_7f070070 = 2131165296;
	public static int res_7f070356 = 2131166038;
	public static int res_7f07041e = 2131166238;

	public static int res_7f070075 = 2131165301;
	public static int res_7f070357 = 2131166039;
	public static int res_7f07041f = 2131166239;

	public static int res_7f070076 = 2131165302;
	public static int res_7f070358 = 2131166040;
	public static int res_7f070420 = 2131166240;

	public static int res_7f070078 = 2131165304;
	public static int res_7f070359 = 2131166041;
	public static int res_7f070425 = 2131166245;

	/**
	 * Pairs resume from here, while the higher members keep rising from 7f07035a onwards.
	 */
	public static int res_7f07007d = 2131165309;
	public static int res_7f07035a = 2131166042;

	public static int res_7f070081 = 2131165313;
	public static int res_7f07035b = 2131166043;

	public static int res_7f070082 = 2131165314;
	public static int res_7f07035c = 2131166044;

	public static int res_7f070087 = 2131165319;
	public static int res_7f07035d = 2131166045;

	public static int res_7f07008d = 2131165325;
	public static int res_7f070362 = 2131166050;

	public static int res_7f070096 = 2131165334;
	public static int res_7f070363 = 2131166051;

	public static int res_7f070097 = 2131165335;
	public static int res_7f070366 = 2131166054;

	public static int res_7f07009a = 2131165338;
	public static int res_7f070367 = 2131166055;

	public static int res_7f07009c = 2131165340;
	public static int res_7f070368 = 2131166056;

	public static int res_7f07009d = 2131165341;
	public static int res_7f070369 = 2131166057;

	/**
	 * The low ids jump from 7f07009d (2131165341) to 7f0700e6 (2131165414), a gap of 73 with no
	 * fields between.
	 */
	public static int res_7f0700e6 = 2131165414;
	public static int res_7f07036b = 2131166059;

	public static int res_7f0700e7 = 2131165415;
	public static int res_7f07036c = 2131166060;

	public static int res_7f0700e8 = 2131165416;
	public static int res_7f07036e = 2131166062;

	public static int res_7f0700e9 = 2131165417;
	public static int res_7f070373 = 2131166067;

	public static int res_7f0700ea = 2131165418;
	public static int res_7f070374 = 2131166068;

	public static int res_7f0700eb = 2131165419;
	public static int res_7f070394 = 2131166100;

	public static int res_7f0700ec = 2131165420;
	public static int res_7f070395 = 2131166101;

	/**
	 * The static initializer assigns the fields in source order when the class is first
	 * initialized. Since each value is a literal, that order does not change any result.
	 */
	public static int res_7f0700ef = 2131165423;
	public static int res_7f070397 = 2131166103;
}
