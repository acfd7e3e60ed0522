/*
 * Receives a SchemeAllowedRequest to answer; declares no checked exception.
 */
package com.elrorio.inet.mft;

import com.elrorio.util.event.EventHandler;

public interface SchemeAllowedRequestHandler extends EventHandler {
    public void handle(SchemeAllowedRequest event);
}
