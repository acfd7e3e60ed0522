/*
 * Callback interface that receives a ModifiedTimeCommand through notifyDatedRecord.
 */
package com.elrorio.inet.ftp;

import com.elrorio.util.event.EventHandler;

public interface DatedRecordHandler
	extends EventHandler
{

	void notifyDatedRecord(ModifiedTimeCommand command);
}
