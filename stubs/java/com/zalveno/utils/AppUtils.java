// Replacement for the maker's utils library.
package com.zalveno.utils;

import java.util.Locale;

public class AppUtils {
    public static boolean containsSepcialChar(String text) {
        return text.codePoints().anyMatch(c -> !Character.isLetterOrDigit(c) && !Character.isSpaceChar(c)
                && "-#,.()".indexOf(c) < 0);
    }

    public static boolean isMainland() { return "CN".equals(Locale.getDefault().getCountry()); }
}
