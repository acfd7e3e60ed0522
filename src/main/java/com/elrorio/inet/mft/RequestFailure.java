/*
 * Request exception that passes the failing request to the base class constructor and adds nothing
 * more.
 */
package com.elrorio.inet.mft;

import com.elrorio.util.event.Request;

public class RequestFailure extends Request.RequestException {

    public RequestFailure(Request r) {
        super(r);
    }

}
