/*
 * Event handler whose countAccounts method receives an IntValueEvent.
 */
package com.elrorio.inet.mft;

import com.elrorio.util.event.EventHandler;

public interface TaskEventHandler extends EventHandler {

	public void countAccounts(IntValueEvent event);
	
}
