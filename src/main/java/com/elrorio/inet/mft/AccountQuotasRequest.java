/*
 * Asks a DescriptorRequestHandler about a domain through the handle overload for this type, after
 * which accept returns true; if no handler takes it, onNotHandled throws
 * RequestNotHandledException. Results travel in a raw Map of properties.
 */
package com.elrorio.inet.mft;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

import java.util.HashMap;
import java.util.Map;

public class AccountQuotasRequest implements Request<DescriptorRequestHandler> {

	private final Domain domain;
	/**
	 * Until setProperties is called this is null, and getProperties then returns a fresh empty
	 * HashMap on every call rather than a stored map, so entries put into it are not kept.
	 */
	private Map properties;

	public AccountQuotasRequest(Domain domain) {
		Assert.notNull(domain);
		this.domain = domain;
	}

	public boolean accept(DescriptorRequestHandler handler, EventContext context) throws RequestException {
		handler.handle(this, context);
		
		return true;
	}

	public void onNotHandled() throws RequestException {
		throw new RequestNotHandledException(this);
	}

	public Domain getDomain() {
		return this.domain;
	}
	
	public Map getProperties() {
		return this.properties != null ? this.properties : new HashMap();
	}

	public void setProperties(Map properties) {
		Assert.notNull(properties);
		this.properties = properties;
	}

}
