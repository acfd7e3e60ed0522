/*
 * Callback for AccountPhoneAuthenticationRequest; the boolean it returns becomes the result of the
 * request's accept.
 */
package com.elrorio.inet.mft;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface AccountPhoneAuthenticationRequestHandler extends Request.RequestHandler {

    boolean handle(AccountPhoneAuthenticationRequest request, EventContext context) throws Request.RequestException;

}
