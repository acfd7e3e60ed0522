/*
 * Event fired on a connection context to obtain a channel id: fire() runs the bound handlers and
 * then asserts that one of them called setId.
 */
package com.elrorio.inet.ssh.impl.v2.services;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ContextEvent2;
import com.elrorio.util.event.EventHandler;

public class GetChannelIdRequest extends ContextEvent2 {

	private Long id;

	public GetChannelIdRequest(ConnectionContext context) {
		super(context);
	}

	/**
	 * Unboxes id, so calling this before setId throws NullPointerException; after fire() returns,
	 * the value is set.
	 */
	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = new Long(id);
		setHandled();
	}

	public GetChannelIdRequest fire() {
		iterateHandlers();
		assertHandled();
		return this;
	}

	@Override
	protected void accept(EventHandler eventHandler) {
		((Handler) eventHandler).handle(this);
	}

	public interface Handler extends EventHandler {

		void handle(GetChannelIdRequest request);
	}
}
