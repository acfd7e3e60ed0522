/*
 * Callback interface that receives a NoArgCommand2 through notifyBareRecord.
 */
package com.elrorio.inet.ftp;

import com.elrorio.util.event.EventHandler;

public interface BareRecordHandler
	extends EventHandler
{

	void notifyBareRecord(NoArgCommand2 command);
}
