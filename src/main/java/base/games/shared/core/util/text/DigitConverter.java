package base.games.shared.core.util.text;

import app.text.persian.PersianDigits;

/**
 * Shows the ASCII digits of a text in the app's Persian digits, as PersianDigits does.
 */
public class DigitConverter {

    public static String toPersianDigits(String s) {
        return PersianDigits.toPersianDigits(s);
    }
}
