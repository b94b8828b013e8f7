/*
 * Supplies twelve int view ids as public static fields, each read by name through the class rather
 * than an instance.
 */
package app.resource.ids;

public abstract class ViewIds {
    /**
     * None of these fields is final, so a value reassigned anywhere changes what every later
     * reader sees.
     */
    public static int viewFirst = 2131362138;
    public static int viewSecond = 2131362199;
    public static int viewThird = 2131362246;
    public static int viewFourth = 2131362247;
    public static int viewFifth = 2131362248;
    public static int viewSixth = 2131363107;
    public static int viewSeventh = 2131363108;
    public static int viewEighth = 2131363109;
    public static int viewNinth = 2131363133;
    public static int viewTenth = 2131363284;
    public static int viewEleventh = 2131363288;
    public static int viewTwelfth = 2131363290;
}
