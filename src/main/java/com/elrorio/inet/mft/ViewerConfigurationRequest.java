/*
 * Request that carries a DocumentViewerConfiguration to a ViewerConfigurationRequestHandler. The
 * configuration is null until setConfiguration stores a non-null value. accept calls handle and
 * returns true, while onNotHandled throws RequestNotHandledException. toString writes a prefix
 * built once at class load, then the configuration, then a closing brace.
 */
package com.elrorio.inet.mft;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class ViewerConfigurationRequest implements Request<ViewerConfigurationRequestHandler> {
 
    /**
     * Read by getConfiguration, which returns null if setConfiguration has not yet run.
     */
    private DocumentViewerConfiguration configuration;
 
    /**
     * Computed once during class initialization and shared by every toString call.
     */
    private static final String prefix = decodeString(toKeyedChars(""));

        public boolean accept(ViewerConfigurationRequestHandler viewerConfigurationRequestHandler, EventContext eventContext) throws RequestException {
            viewerConfigurationRequestHandler.handle(this, eventContext);
            return true;
        }

	public void onNotHandled() throws RequestException {
            throw new RequestNotHandledException(this);
	}

	public DocumentViewerConfiguration getConfiguration() {
		return configuration;
	}

	public void setConfiguration(DocumentViewerConfiguration configuration) {
            Assert.notNull(configuration);
            this.configuration = configuration;
	}

        public String toString() {
            StringBuilder buf = new StringBuilder();

            buf.append(prefix);

            buf.append(this.configuration);

            buf.append('}');

            return buf.toString();
        }
 
    /**
     * Inputs shorter than 2 chars get their first char XORed with 91.
     */
    private static char[] toKeyedChars(String s) {
        char[] chars = s.toCharArray();
        int len = chars.length;
        if (len < 2) {
            chars[0] ^= 91;
        }
        return chars;
    }
 
    /**
     * Keys cycle every 5 positions: 28, 29, 45, 120, 91. Index 3 gets 120, and the result is
     * interned.
     */
    private static String decodeString(char[] chars) {
        int i = 0;
        for (int len = chars.length; len > i; i++) {
            switch (i % 5) {
                case 0:
                    chars[i] ^= 28;
                    break;
 
                case 1:
                    chars[i] ^= 29;
                    break;
 
                case 2:
                    chars[i] ^= 45;
                    break;
 
                case 3:
                    chars[i] ^= 120;
                    break;
 
                case 4:
                    chars[i] ^= 91;
                    break;
 
            }
        }
        return new String(chars).intern();
    }

}
