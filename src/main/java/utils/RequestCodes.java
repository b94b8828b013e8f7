package utils;

/**
 * The request codes of the screens started for a result, and of the notifications, by name (the code
 * also calls this class helper(s).RequestCodes, common.RequestCodes and
 * com.belteza.common.util.RequestCodes). A name always gives the same code, in the 16 bits that
 * a request code may use.
 */
public class RequestCodes {

    public static int get(String name) {
        return name.hashCode() & 0xFFFF;
    }
}
