/*
 * Checked error for API calls, with or without a cause; the decode errors extend it.
 */
package com.lannelix.android.common.exception;

public class ApiException extends Exception {
    private static final long serialVersionUID = 2381752716598315404L;

    public ApiException(String message) {
        super(message);
    }

    public ApiException(String message, Throwable cause) {
        super(message, cause);
    }
}
