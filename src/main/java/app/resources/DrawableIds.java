/*
 * Holds eight drawable resource ids as public static int fields. Their values run from 2130837535
 * to 2130837543 with one step missing, where 7f020023 has no field.
 */
package app.resources;

// Fields are named after the resource id they hold.
public abstract class DrawableIds {

    public static int res_7f02001f = 2130837535;
    public static int res_7f020020 = 2130837536;
    public static int res_7f020021 = 2130837537;
    public static int res_7f020022 = 2130837538;
    public static int res_7f020024 = 2130837540;
    public static int res_7f020025 = 2130837541;
    public static int res_7f020026 = 2130837542;
    public static int res_7f020027 = 2130837543;
}
