/*
 * Event handler whose listGroups method receives a GroupsEvent.
 */
package com.elrorio.inet.mft;

import com.elrorio.util.event.EventHandler;

public interface ReportEventHandler extends EventHandler {

	public void listGroups(GroupsEvent groupsEvent);
	
}
