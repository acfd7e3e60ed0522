/*
 * Event handler that receives an AccountArrayEvent through listAccounts.
 */
package com.elrorio.inet.mft;

import com.elrorio.util.event.EventHandler;

public interface ContactEventHandler extends EventHandler {

    void listAccounts(final AccountArrayEvent event);

}
