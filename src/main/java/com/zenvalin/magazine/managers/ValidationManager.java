package com.zenvalin.magazine.managers;

import android.util.Patterns;

/**
 * Checks the values typed in the reader forms before they are sent.
 */
public class ValidationManager {

    /**
     * True when the text is a well-formed email address.
     */
    public static boolean isValidEmail(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * True when the text has at least the given number of characters.
     */
    public static boolean isValidLength(String text, int minimumLength) {
        return text != null && text.length() >= minimumLength;
    }
}
