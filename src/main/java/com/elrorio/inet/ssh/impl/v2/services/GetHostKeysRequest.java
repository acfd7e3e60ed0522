/*
 * Event asking bound handlers for the server's host key pair. setKeyPair rejects null and marks
 * the request handled, and fire() asserts that this happened before returning the request.
 */
package com.elrorio.inet.ssh.impl.v2.services;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ContextEvent2;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;
import com.elrorio.util.event.HandleException;

import java.security.KeyPair;

public class GetHostKeysRequest extends ContextEvent2 {

	private KeyPair keyPair;

	public GetHostKeysRequest(ConnectionContext context) {
		super(context);
	}

	/**
	 * Null until a handler supplies a pair.
	 */
	public KeyPair getKeyPair() {
		return keyPair;
	}

	public void setKeyPair(KeyPair keyPair) {
		Assert.notNull(keyPair);
		this.keyPair = keyPair;
		setHandled();
	}

	public GetHostKeysRequest fire() throws HandleException {
		iterateHandlers();
		assertHandled();
		return this;
	}

	@Override
	protected void accept(EventHandler eventHandler) {
		((Handler) eventHandler).handle(this);
	}

	public interface Handler extends EventHandler {
		void handle(GetHostKeysRequest availableKeysEvent);
	}
}
