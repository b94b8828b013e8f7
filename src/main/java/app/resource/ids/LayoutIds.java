/*
 * Groups four int layout ids as public static fields that callers read directly through the class.
 */
package app.resource.ids;

public abstract class LayoutIds {
    public static int layoutFirst = 2131427412;
    public static int layoutSecond = 2131427413;
    public static int layoutThird = 2131427414;
    public static int layoutFourth = 2131427415;
}
