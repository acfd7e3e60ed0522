/*
 * Gives the same host key pair to every GetHostKeysRequest fired on a context it is bound to. The
 * constructor requires the pair and both of its keys to be non-null, and bind always reports
 * success.
 */
package com.elrorio.inet.ssh.impl.v2.services;

import com.elrorio.inet.Bindable;
import com.elrorio.inet.ConnectionContext;
import com.elrorio.util.Assert;

import java.security.KeyPair;

public class HostKeyService implements Bindable, GetHostKeysRequest.Handler {

	private final KeyPair keyPair;

	public HostKeyService(KeyPair keyPair) {
		Assert.notNull(keyPair);
		this.keyPair = keyPair;

		Assert.notNull(this.keyPair.getPublic());
		Assert.notNull(this.keyPair.getPrivate());
	}

	public boolean bind(ConnectionContext context) {
		context.bind(GetHostKeysRequest.class, this);
		return true;
	}

	public void handle(GetHostKeysRequest getHostKeysRequest) {
		getHostKeysRequest.setKeyPair(keyPair);
	}
}
