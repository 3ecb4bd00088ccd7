/*
 * Null-or-empty checks for strings and lists under several alias names, whole-string pattern
 * checks for numbers, phone numbers and accounts, float display formatting, and an id encoding
 * through Md5Util. The checks treat null as empty or invalid instead of throwing.
 */
package com.zenvoro.app.library.util;

import java.text.DecimalFormat;
import java.util.List;

/**
 * Text and list checks and the number formats the screens show.
 */
public class StringUtil {

    public static boolean isEmpty(String text) {
        // Nothing is trimmed, so a string of spaces is not empty.
        return text == null || text.length() == 0;
    }

    public static boolean isEmptyText(String text) {
        return isEmpty(text);
    }

    public static boolean isStringEmpty(String text) {
        return isEmpty(text);
    }

    public static boolean isEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }

    public static boolean isEmptyList(List<?> list) {
        return isEmpty(list);
    }

    public static boolean isListEmpty(List<?> list) {
        return isEmpty(list);
    }

    public static boolean isNullOrEmpty(List<?> list) {
        return isEmpty(list);
    }

    /**
     * At most two decimals and no trailing zeros: 85.0 gives "85", 0.125 gives "0.13".
     */
    public static String formatFloat(float value) {
        // DecimalFormat follows the default locale, so 3.14159 can come out as "3.14" or "3,14".
        return new DecimalFormat("0.##").format(value);
    }

    public static String formatScore(float score) {
        return formatFloat(score);
    }

    public static String formatInt(int value) {
        return String.valueOf(value);
    }

    public static boolean isNumber(String text) {
        // The whole string must match an optional minus, digits, and optionally a dot with more
        // digits: "-3.5" passes, while "+3", ".5", "3." and "1e3" fail.
        return text != null && text.matches("-?\\d+(\\.\\d+)?");
    }

    /**
     * An 11-digit mobile number starting with 1.
     */
    public static boolean isPhoneNumber(String text) {
        // Exactly 11 digits, the first being 1; spaces, dashes or a leading + fail.
        return text != null && text.matches("1\\d{10}");
    }

    public static boolean isMobile(String text) {
        return isPhoneNumber(text);
    }

    /**
     * Accounts are letters and digits only.
     */
    public static boolean isInvalidAccount(String account) {
        // Surrounding spaces are trimmed first, so " ab1 " is valid, but "ab 1", "ab_1" and a
        // blank string are invalid.
        return account == null || !account.trim().matches("[A-Za-z0-9]+");
    }

    /**
     * Stable text form of an id for MQTT topic names.
     */
    public static String encode(String text) {
        // Returns what Md5Util.md5 gives for the text, so the same id always gives the same topic
        // part.
        return Md5Util.md5(text);
    }
}
