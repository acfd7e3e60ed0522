/*
 * Event asking bound handlers for the Channel with a given id. fire() iterates the handlers,
 * asserts the request was handled and returns the request itself, so the caller can chain
 * getChannel().
 */
package com.elrorio.inet.ssh.impl.v2.services;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ContextEvent2;
import com.elrorio.inet.ssh.impl.v2.services.channels.Channel;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;
import com.elrorio.util.event.HandleException;

public class GetChannelRequest extends ContextEvent2 {

	private final long id;

	private Channel channel;

	public GetChannelRequest(ConnectionContext context, long id) {
		super(context);
		this.id = id;
	}

	public long getId() {
		return id;
	}

	public Channel getChannel() {
		return channel;
	}

	/**
	 * Null is rejected, so a handler can mark the request handled only by supplying a channel.
	 */
	public void setChannel(Channel channel) {
		Assert.notNull(channel);
		this.channel = channel;
		setHandled();
	}

	public GetChannelRequest fire() throws HandleException {
		iterateHandlers();
		assertHandled();
		return this;
	}

	@Override
	protected void accept(EventHandler eventHandler) {
		((Handler) eventHandler).handle(this);
	}

	public interface Handler extends EventHandler {

		void handle(GetChannelRequest request);
	}
}
