package com.ezvizuikit.open;

/**
 * Stand-in for the camera player's error (the vendor SDK is served by no registry): why play failed.
 */
public class EZUIError {

    private final String errorString;
    private final int internalErrorCode;

    public EZUIError(String errorString, int internalErrorCode) {
        this.errorString = errorString;
        this.internalErrorCode = internalErrorCode;
    }

    public String getErrorString() {
        return errorString;
    }

    public int getInternalErrorCode() {
        return internalErrorCode;
    }
}
