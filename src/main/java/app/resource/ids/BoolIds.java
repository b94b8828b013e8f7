/*
 * Holds a single int id as a public static field, read through the class.
 */
package app.resource.ids;

public abstract class BoolIds {
    public static int boolFirst = 2131034125;
}
