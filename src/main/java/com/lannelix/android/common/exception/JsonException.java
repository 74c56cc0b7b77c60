/*
 * Uses the cause's toString as its message, or the text null when the cause is null.
 */
package com.lannelix.android.common.exception;

public class JsonException extends DecodeResponseException {
    private static final long serialVersionUID = 5297134875061728846L;

    public JsonException(Throwable cause) {
        super(String.valueOf(cause), cause);
    }
}
