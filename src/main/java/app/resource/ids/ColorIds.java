/*
 * Groups six int color ids as public static fields read through the class name.
 */
package app.resource.ids;

/**
 * Abstract and holding only static fields, so callers never need an instance.
 */
public abstract class ColorIds {
    public static int colorFirst = 2131886403;
    public static int colorSecond = 2131886513;
    public static int colorThird = 2131886514;
    public static int colorFourth = 2131886595;
    public static int colorFifth = 2131886596;
    public static int colorSixth = 2131886630;
}
