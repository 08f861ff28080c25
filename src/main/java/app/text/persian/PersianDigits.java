/*
 * Rewrites a string by replacing each ASCII digit with the Persian digit at that index of a
 * ten-entry table. It turns U+066B into an Arabic comma and copies every other character
 * unchanged.
 */
package app.text.persian;

public class PersianDigits {
    private static String[] persianDigits = {"۰","۱","۲","۳","۴","۵","۶","۷","۸","۹"};

    public static String toPersianDigits(String s){
        // Empty input returns at once; a null string throws NullPointerException here.
        if (s.length() == 0)
            return "";
        String result = "";
        for (int i = 0, len = s.length();  i < len; i++) {
            char c = s.charAt(i);
            if ('0'<=c && c <= '9'){
                // The digit's value, 0 to 9, is the table index, so '7' picks the eighth entry.
                int v = Integer.parseInt(String.valueOf(c));
                result += persianDigits[v];
            } else if (c == '\u066b')
                result += "،";
            else {
                result += c;
            }
        }
        return result;
    }
}
