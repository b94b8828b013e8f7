/*
 * Groups six int string ids as public static fields read through the class name.
 */
package app.resource.ids;

/**
 * Abstract and holding only static fields, so callers never need an instance.
 */
public abstract class StringIds {
    public static int stringFirst = 2131558430;
    public static int stringSecond = 2131558732;
    public static int stringThird = 2131558780;
    public static int stringFourth = 2131559092;
    public static int stringFifth = 2131559093;
    public static int stringSixth = 2131559094;
}
