package com.elrorio.inet.mft;

import com.elrorio.util.event.Request;

/**
 * Request exception that records both the failed request and the underlying cause.
 */
public class RequestCauseException extends Request.RequestException {
	public RequestCauseException(Request request, Throwable cause) {
		super(request, cause);
	}
}
