/*
 * Event handler contract taking a PhoneAuthenticationRequest, with no context argument and no
 * checked exception.
 */
package com.elrorio.inet.mft;

import com.elrorio.util.event.EventHandler;

public interface TriggerInputDialog extends EventHandler {

    void handle(PhoneAuthenticationRequest request);
}
