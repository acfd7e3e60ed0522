package com.elrorio.inet;

import java.io.IOException;

/**
 * The server answered a request with an error.
 */
public class ErrorReplyException extends IOException {

    public final Payload reason;

    public ErrorReplyException(Payload reason) {
        super(reason.name());
        this.reason = reason;
    }
}
