/*
 * Checked ApiException that is built only with both a message and a cause.
 */
package com.lannelix.android.common.exception;

/**
 * A response or stored value that could not be decoded.
 */
public class DecodeResponseException extends ApiException {
    private static final long serialVersionUID = -6871524372047219953L;

    public DecodeResponseException(String message, Throwable cause) {
        super(message, cause);
    }
}
