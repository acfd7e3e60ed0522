/*
 * Request event for the application's window. fire runs iterateHandlers, which hands the request
 * to each handler through accept, then calls assertHandled and returns the request, so the window
 * can be read at the call site. Handlers answer through setWindow, which also calls setHandled.
 */
package com.elrorio.util.gui.tools;

import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;
import com.elrorio.util.event.HandleException;

import java.awt.Component;

public class GetApplicationWindowRequest extends AbstractEvent {

	private Component window;

	public GetApplicationWindowRequest(EventContext context) {
		super(context);
	}

	public Component getWindow() {
		return window;
	}

	public void setWindow(Component window) {
		this.window = window;
		setHandled();
	}

	public GetApplicationWindowRequest fire() throws HandleException {
		iterateHandlers();
		assertHandled();
		return this;
	}

	/**
	 * The cast requires every handler reached here to implement Handler; any other type throws
	 * ClassCastException.
	 */
	protected void accept(EventHandler handler) {
		((Handler)handler).handle(this);
	}

	public interface Handler extends EventHandler {
		void handle(GetApplicationWindowRequest event);
	}

}
