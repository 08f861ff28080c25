/*
 * String helpers for formatting numbers with a pattern and for splitting text on a separator;
 * splitToIntegers builds on splitByChar.
 */
package b.d.b.a.util;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class TextUtil {

	public static String formatNumber(long number,String pattern){
	    DecimalFormat myFormatter = new DecimalFormat();
	    myFormatter.applyPattern(pattern);
	    return myFormatter.format(number);
	}
	
	public static String formatWithDefaultPattern(String number){
		// "1234567" gives "1,234,567", grouped by three in the default locale's separator;
		// non-numeric text throws NumberFormatException.
		return formatNumber(Long.valueOf(number),"##,###,###,###");
	}
	

    public static List<Integer> splitToIntegers(String input,char separator) {
        List<Integer> result = new ArrayList<Integer>();

        for (String str : splitByChar(input,separator)) {
            // Each piece is trimmed, and an empty piece from adjacent separators throws
            // NumberFormatException.
            result.add(Integer.valueOf(str.trim()));
        }
        return result;
    }

    public static List<String> splitByString(String input,String separator) {
        int length = input.length();
        int start = 0;
        if (input.indexOf(separator) == 0) {
            start = separator.length();
        }
        List<String> result = new ArrayList<String>();
        int length2 = separator.length();
        for (int i = 0; i < length; i++) {
            // The i + 1 >= start check stops a match inside the separator just consumed: "a---b"
            // with "--" yields "a" and "-b".
            if (i == length - 1 || (i + 1 >= start && input.startsWith(separator, i + 1))) {
                result.add(input.substring(start, i + 1));
                start = i + length2 + 1;
            }
        }
        return result;
    }

    public static List<String> splitByChar(String input,char separator) {
        int length = input.length();
        int start = 0;
        if (input.indexOf(separator) == 0) {
            start = 1;
        }
        List<String> result = new ArrayList<String>();
        for (int i = 0; i < length; i++) {
            // A leading separator is skipped and each piece ends just before the next one, so
            // ",a,,b" yields "a", "" and "b", and empty input yields an empty list.
            if (i == length - 1 || input.charAt(i + 1) == separator) {
                result.add(input.substring(start, i + 1));
                start = i + 2;
            }
        }
        return result;
    }

}
