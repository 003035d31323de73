/*
 * Stand-in for the Facebook SDK's FacebookRequestError.
 */
package com.facebook;

public final class FacebookRequestError {
    private final int errorCode;
    private final int subErrorCode;
    private final String errorMessage;
    private final String errorType;

    FacebookRequestError(int errorCode, int subErrorCode, String errorMessage, String errorType) {
        this.errorCode = errorCode;
        this.subErrorCode = subErrorCode;
        this.errorMessage = errorMessage;
        this.errorType = errorType;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public int getSubErrorCode() {
        return subErrorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public String getErrorType() {
        return errorType;
    }
}
