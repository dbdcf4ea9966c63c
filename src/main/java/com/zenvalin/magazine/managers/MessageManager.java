package com.zenvalin.magazine.managers;

/**
 * Builds the messages shown to the reader when a form field does not validate.
 */
public class MessageManager {

    /**
     * Message asking the reader to check the named field, e.g. "Please check the Email field."
     */
    public static String messageCheckField(String fieldName) {
        return "Please check the " + fieldName + " field.";
    }
}
