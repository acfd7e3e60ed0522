/*
 * Event handler whose updateGroup method receives a GroupEvent.
 */
package com.elrorio.inet.mft;

import com.elrorio.util.event.EventHandler;

public interface DomainEventHandler extends EventHandler {

	public void updateGroup(GroupEvent groupEvent);

}
