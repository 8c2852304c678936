/*
 * Checks whole strings against fixed regular expressions.
 */
package com.meltazo.ip116.utils;

import java.util.regex.Pattern;

public class PatternMatchUtil {

    public static boolean passwordMatch(String name) {
        // Requires exactly six ASCII letters or digits: "abc123" passes, "abc12" fails.
        return Pattern.matches("^[A-Za-z0-9]{6}$", name);
    }




    public static boolean isNumber(String number, int length) {
        String expression = "\\d{" + length + '}';
        return Pattern.matches(expression, number);
    }
}
