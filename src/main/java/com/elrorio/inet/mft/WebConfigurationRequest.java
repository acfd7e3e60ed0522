/*
 * Request that a handler fills with the web configuration, tagged property sets and raw bytes.
 * accept passes it to a WebConfigurationRequestHandler, and onNotHandled throws when no handler
 * takes it. The three fields are set together by set and stay null until then.
 */
package com.elrorio.inet.mft;

import com.elrorio.inet.mft.management.common.WebConfiguration;
import com.elrorio.util.Assert;
import com.elrorio.util.TaggedProperties;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class WebConfigurationRequest implements Request<WebConfigurationRequestHandler> {
	
	/**
	 * Null until set is called; set assigns all three fields together.
	 */
	private WebConfiguration webConfiguration;
	private TaggedProperties[] properties;
	private byte[] data;
	
	/**
	 * Always reports that the request was taken once the handler returns.
	 */
	public boolean accept(WebConfigurationRequestHandler handler, EventContext context) 
			throws RequestException {
		handler.handleInfoRequest(this, context); 
		return true;
	}
	
	public void onNotHandled() throws RequestException {
		throw new RequestNotHandledException(this);
	}
	
	public WebConfiguration getWebConfiguration() {
		return webConfiguration;
	}
	
	public TaggedProperties[] getProperties() {
		return properties;
	}
	
	public byte[] getData() {
		return data;
	}
	
	/**
	 * Checks and assigns the fields one at a time, so a null prop or service throws after earlier
	 * fields are already stored.
	 */
	public void set(WebConfiguration config, TaggedProperties[] prop, byte[] service) {
		Assert.notNull(config);
		this.webConfiguration = config;
		Assert.notNull(prop);
		this.properties = prop;
		Assert.notNull(service);
		this.data = service;
	}
	
}
