/*
 * Callback interface that receives a ValueCommand2 through onEntry.
 */
package com.elrorio.inet.ftp;

import com.elrorio.util.event.EventHandler;

public interface EntryHandler2
	extends EventHandler
{

	void onEntry(ValueCommand2 command);
}
