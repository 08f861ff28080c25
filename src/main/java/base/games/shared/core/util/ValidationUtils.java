package base.games.shared.core.util;

import b.d.b.a.util.EmptyCheck;

/**
 * The null, blank and empty checks of the store and server screens. They are EmptyCheck's, so
 * null always counts as empty or blank.
 */
public class ValidationUtils {

    public static boolean isNotNull(Object value) {
        return EmptyCheck.isNotNull(value);
    }

    public static boolean isNotBlank(String value) {
        return EmptyCheck.isNotBlank(value);
    }

    public static boolean isNotEmpty(Object[] array) {
        return EmptyCheck.isNotEmpty(array);
    }
}
