package com.elrorio.inet.mft.transport.web.storage;

import com.elrorio.inet.mft.transport.web.common.ResponseResult;

/**
 * A web request that cannot be served; it names the error key the page shows.
 */
public class ProcessException extends Exception {
    private final String errorKey;

    public ProcessException(String message, String errorKey) {
        super(message);
        this.errorKey = errorKey;
    }

    public ProcessException(String message, Throwable cause, String errorKey) {
        super(message, cause);
        this.errorKey = errorKey;
    }

    public String getErrorKey() {
        return errorKey;
    }

    /** Sets the error of the exception, if it names one, as the result of the request. */
    public void setupResult(ResponseResult result) {
        if (errorKey != null) {
            result.setErrorKey(errorKey);
        }
    }
}
