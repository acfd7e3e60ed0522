/*
 * RequestException subtype that records the failed request and its underlying cause.
 */
package com.elrorio.inet.mft;

import com.elrorio.util.event.Request;

public class StatusRequestException extends Request.RequestException {

    public StatusRequestException(Request request, Throwable cause) {
        super(request, cause);
    }

}
