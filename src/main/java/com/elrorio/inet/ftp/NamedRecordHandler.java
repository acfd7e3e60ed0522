/*
 * Callback interface that receives a ValueCommand3 through notifyNamedRecord.
 */
package com.elrorio.inet.ftp;

import com.elrorio.util.event.EventHandler;

public interface NamedRecordHandler
	extends EventHandler
{

	void notifyNamedRecord(ValueCommand3 command);
}
