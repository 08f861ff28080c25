package base.games.shared.core.util;

import b.d.b.a.util.TextUtil;

/**
 * Groups the digits of an amount, as TextUtil does: "1234567" becomes "1,234,567" with the
 * default locale's grouping separator.
 */
public class NumberFormatter {

    public static String formatWithDefaultPattern(String number) {
        return TextUtil.formatWithDefaultPattern(number);
    }
}
