/*
 * Resolves error codes to messages from the error-codes bundle, which is loaded once at class
 * initialisation; an unknown code throws MissingResourceException.
 */
package kz.mellavia.model;

import java.util.ResourceBundle;

public final class ErrorCodes {

    private static final ResourceBundle MESSAGES = ResourceBundle.getBundle("error-codes");

    private ErrorCodes() {
    }

    public static String getMessage(String code) {
        return MESSAGES.getString(code);
    }
}
