package com.elrorio.inet;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

/**
 * Authenticates logins: a local account store or an outside directory.
 */
public interface AuthenticationEventHandler extends Request.RequestHandler {

    /**
     * @return true if the handler authenticated the login (it then set the account)
     */
    boolean handleRequest(AuthenticationEvent event, EventContext context) throws Request.RequestException;
}
