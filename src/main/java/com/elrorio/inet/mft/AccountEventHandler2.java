/*
 * Callback through which AccountEvent3 hands each event to its handlers.
 */
package com.elrorio.inet.mft;

import com.elrorio.util.event.EventHandler;

public interface AccountEventHandler2 extends EventHandler {

	public void handle42(AccountEvent3 accountEvent);
	
}
