/*
 * Holds three int drawable ids as public static fields, read through the class.
 */
package app.resource.ids;

public abstract class DrawableIds {
    public static int drawableFirst = 2131230936;
    public static int drawableSecond = 2131230937;
    public static int drawableThird = 2131231058;
}
