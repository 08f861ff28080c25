/*
 * Null-tolerant emptiness tests for strings, editable text, collections, maps, arrays and plain
 * objects, and each isNot form negates its match. The overload is picked by the argument's
 * compile-time type, so a String passed as Object counts as empty only when null.
 */
package b.d.b.a.util;

import android.text.Editable;

import java.util.Collection;
import java.util.Map;

public class EmptyCheck {
	
    public static boolean isEmpty(Editable editable) {
        // Whitespace-only text counts as empty here, as isBlank does, unlike isEmpty(String),
        // where " " is not empty.
        return (editable == null || isBlank(editable.toString()));
    }
    
    public static boolean isLessOrEqual(Number value1,Number value2) {
    	// A null value1 counts as less or equal, while value2 must be non-null; both compare as
    	// doubles, so 3 and 3.0 are equal.
    	return (value1 == null || value1.doubleValue() <= value2.doubleValue());
    }

    public static boolean isNull(Object value) {
        return (value == null);
    }

    public static boolean isBlank(String value) {
        return (value == null || value.trim().equals(""));
    }

    public static boolean isEmpty(String value) {
        return (value == null || value.length() == 0);
    }

    /**
     * For any other object, only null counts as empty.
     */
    public static boolean isEmpty(Object value) {
        return (value == null);
    }

    public static boolean isEmpty(Collection collection) {
        return (collection == null || collection.isEmpty());
    }

    public static boolean isEmpty(Map map) {
        return (map == null || map.size() == 0);
    }

    public static boolean isEmpty(Object[] array) {
        return (array == null || array.length==0);
    }

    public static boolean isNotEmpty(Editable value) {
        return !isEmpty(value);
    }

    public static boolean isNotNull(Object value) {
        return !isNull(value);
    }

    public static boolean isNotBlank(String value) {
        return !isBlank(value);
    }

    public static boolean isNotEmpty(String value) {
        return !isEmpty(value);
    }

    public static boolean isNotEmpty(Object value) {
        return !isEmpty(value);
    }

    public static boolean isNotEmpty(Collection c) {
        return !isEmpty(c);
    }

    public static boolean isNotEmpty(Map map) {
        return !isEmpty(map);
    }

    public static boolean isNotEmpty(Object[] array) {
        return !isEmpty(array);
    }


}
