/*
 * Checks a password against a policy of at least eight characters containing a digit, an uppercase
 * letter, a lowercase letter and a symbol from a fixed set.
 */
package com.adobe.ia.action.util;

/**
 * Small helper to see if our password policy is matched.
 */
public class PasswordField {

    public static boolean isPasswordComplex(String s) {
        if (s.length() < 8) {
            return false;
        }
        boolean number = false;
        boolean upper = false;
        boolean lower = false;
        boolean symbol = false;

        String symbols = "~!$%^&*()_=,./;[]{}|-@#";

        for (Character character : s.toCharArray()) {
            // Each flag stays true once set, so later characters cannot clear it.
            if (!number) {
                number = Character.isDigit(character);
            }
            if (!upper) {
                upper = Character.isUpperCase(character);
            }
            if (!lower) {
                lower = Character.isLowerCase(character);
            }
            if (!symbol) {
                symbol = symbols.contains(character + "");
            }

            // Stops scanning once all four classes are seen, e.g. at the fourth character of
            // Ab1!xxxx.
            if (number && upper && lower && symbol) {
                return true;
            }
        }

        return false;
    }

}
