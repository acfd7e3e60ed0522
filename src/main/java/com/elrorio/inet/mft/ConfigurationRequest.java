/*
 * Request carrying an EventContext and a Configuration, both required to be non-null, to a
 * ConfigurationRequestHandler. Unlike most requests here, accept returns false after the handler
 * call and onNotHandled does nothing, so an unhandled request raises no exception. toString frames
 * the two fields with label strings built once in the static initializer.
 */
package com.elrorio.inet.mft;

import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class ConfigurationRequest implements Request<ConfigurationRequestHandler> {
	
	private final EventContext context;
	private final Configuration configuration;

    private static final String[] labels;
 
        static {
            // Label strings for toString, built at class load; index 1 precedes the context and
            // index 0 precedes the configuration.
            labels = new String[]{decodeString(toKeyedChars("")), decodeString(toKeyedChars(""))};    }
 
	public ConfigurationRequest(EventContext context, Configuration configuration) {
		Assert.notNull(context);
		this.context = context;
		
		Assert.notNull(configuration);
		this.configuration = configuration;
	}

	/**
	 * The context argument goes to the handler and may differ from the one stored at construction,
	 * which getContext returns.
	 */
	public boolean accept(ConfigurationRequestHandler handler, EventContext context) throws RequestException {
		handler.handle(this, context);
		
		return false;
	}

	public void onNotHandled() throws RequestException {
	}

	public EventContext getContext() {
		return this.context;
	}
	
	public Configuration getConfiguration() {
		return this.configuration;
	}

	public String toString() {
    	StringBuilder buf = new StringBuilder();

    	buf.append(labels[1]);
	    buf.append(this.context);
	    buf.append(labels[0]);
	    buf.append(this.configuration);
	    buf.append('}');

	    return buf.toString();
	}
 
    private static char[] toKeyedChars(String s) {
        char[] chars = s.toCharArray();
        int len = chars.length;
        if (len < 2) {
            chars[0] ^= 41;
        }
        return chars;
    }
 
    /**
     * XORs each char in place with a key chosen by position modulo 5, cycling 26, 11, 41, 50, 41;
     * index 3 gets 50. The interned result is returned.
     */
    private static String decodeString(char[] chars) {
        int i = 0;
        for (int len = chars.length; len > i; i++) {
            switch (i % 5) {
                case 0:
                    chars[i] ^= 26;
                    break;
 
                case 1:
                    chars[i] ^= 11;
                    break;
 
                case 2:
                    chars[i] ^= 41;
                    break;
 
                case 3:
                    chars[i] ^= 50;
                    break;
 
                case 4:
                    chars[i] ^= 41;
                    break;
 
            }
        }
        return new String(chars).intern();
    }
}
