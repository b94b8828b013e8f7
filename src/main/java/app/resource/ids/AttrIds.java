/*
 * Holds two int attribute ids as public static fields, used without an instance.
 */
package app.resource.ids;

public abstract class AttrIds {
    public static int attrFirst = 2130772030;
    public static int attrSecond = 2130772031;
}
