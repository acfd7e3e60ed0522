/*
 * A RequestException tied to the request it was raised for, with a message.
 */
package com.elrorio.inet.mft;

import com.elrorio.util.event.Request;

public class AccountNotAllowedException extends Request.RequestException {

    public AccountNotAllowedException(Request request, String message) {
        super(request, message);
    }

}
