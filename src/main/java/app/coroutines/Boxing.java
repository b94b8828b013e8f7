/*
 * Wraps primitive boolean, int, long and double values in their object wrappers; the boolean is
 * autoboxed while the other three build new wrapper objects.
 */
package app.coroutines;

public abstract class Boxing {
    public static final Boolean boxBoolean(boolean value) {
        return value;
    }

    public static final Integer boxInt(int n) {
        return new Integer(n);
    }

    public static final Long boxLong(long l) {
        return new Long(l);
    }

    public static final Double boxDouble(double d) {
        return new Double(d);
    }
}
