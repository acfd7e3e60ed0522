/*
 * RequestException subtype that records the failed request and its underlying cause.
 */
package com.elrorio.inet.mft;

import com.elrorio.util.event.Request;

public class TaskRequestException extends Request.RequestException {

    public TaskRequestException(Request request, Throwable cause) {
        super(request, cause);
    }

}
