/*
 * Callback that AccountSaveEvent.accept calls with the event carrying the account.
 */
package com.elrorio.inet.mft;

import com.elrorio.util.event.EventHandler;

public interface AccountSaveEventHandler extends EventHandler {

    void updateAccount(AccountSaveEvent event);
}
