package com.syvara.core.utils;

import java.util.regex.Pattern;

public class StringUtils {
    private static final Pattern LETTER_DIGIT_CHINESE = Pattern.compile("^[a-zA-Z0-9\\u4e00-\\u9fa5]+$");
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    /** Only letters, digits and Chinese characters (and at least one). */
    public static boolean isLetterDigitOrChinese(String str) {
        return str != null && LETTER_DIGIT_CHINESE.matcher(str).matches();
    }

    /** A mainland mobile number: 11 digits starting 13–19. */
    public static boolean isMobile(String str) {
        return str != null && MOBILE.matcher(str).matches();
    }
}
