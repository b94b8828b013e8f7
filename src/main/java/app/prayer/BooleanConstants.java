package app.prayer;

/**
 * Every FALSE alias resolves to FALSE_CONST and every TRUE alias to TRUE_CONST.
 */
public interface BooleanConstants {
    Boolean TRUE_CONST = true;
    Boolean FALSE_CONST = false;
    Boolean FALSE_ALIAS = FALSE_CONST;
    Boolean FALSE_ALIAS2 = FALSE_ALIAS;
    Boolean FALSE_ALIAS3 = FALSE_ALIAS2;
    Boolean FALSE_ALIAS4 = FALSE_ALIAS3;
    Boolean TRUE_ALIAS = TRUE_CONST;
    Boolean FALSE_ALIAS5 = FALSE_ALIAS4;
    Boolean TRUE_ALIAS2 = TRUE_ALIAS;
    Boolean TRUE_ALIAS3 = TRUE_ALIAS2;
    /** Default of pref_jamaat_time_notifications: on, like the unused TRUE aliases above suggest. */
    Boolean JAMAAT_TIME_NOTIFICATIONS_DEFAULT = TRUE_ALIAS3;
}
