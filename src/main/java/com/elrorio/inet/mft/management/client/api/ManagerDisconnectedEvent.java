/*
 * An event that carries a disconnected Manager. accept dispatches it by passing this event to the
 * Handler's handle method and does not use the context.
 */
package com.elrorio.inet.mft.management.client.api;

import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.util.Assert;
import com.elrorio.util.event.Event;
import com.elrorio.util.event.EventContext;

public final class ManagerDisconnectedEvent
    implements Event<ManagerDisconnectedEvent.Handler> {

	private final Manager manager;

	/**
	 * A null manager is rejected by Assert.notNull, so getManager never returns null.
	 */
	public ManagerDisconnectedEvent(Manager manager) {
		Assert.notNull(manager);
		this.manager = manager;
	}

    @Override
    public void accept(Handler handler, EventContext context) {
        handler.handle(this);
    }

    public Manager getManager() {
        return manager;
    }

    public interface Handler
        extends EventHandler {

        void handle(ManagerDisconnectedEvent managerDisconnectedEvent);
    }
}
