// Stand-in for Google's User Messaging Platform (consent SDK): the error a consent request or form
// reports. Not the real SDK; the stand-in never fails, so none is ever made by it.
package com.google.android.ump;

public class FormError {
    private final int errorCode;
    private final String message;

    public FormError(int errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }
}
