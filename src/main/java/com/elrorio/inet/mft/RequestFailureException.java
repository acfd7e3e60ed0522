package com.elrorio.inet.mft;

import com.elrorio.util.event.Request;

/**
 * Request exception built from the failed request alone, without a cause.
 */
public class RequestFailureException extends Request.RequestException {
	public RequestFailureException(Request requestID) {
		super(requestID);
	}
}
