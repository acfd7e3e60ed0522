/*
 * Message type for the branding management page: it carries the request and response contexts,
 * reports a fixed name, and on dispatch calls its Handler, which ManageBrandingHandler implements.
 * It gives no parameter string and no domain context.
 */
package com.elrorio.inet.mft.transport.web.accounts.branding;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.inet.mft.transport.web.common.WebMsg;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;

public class ManageBrandingMsg extends WebMsg {

    /**
     * Computed once at class load and returned by getName.
     */
    private static final String messageName = decode(toChars(""));

    public ManageBrandingMsg(RequestContext requestContext, ResponseContext responseContext) {
        super(requestContext, responseContext);
    }

    @Override
    public String getName() {
        return messageName;
    }

    @Override
    public String getParametersString() {
        return null;
    }

    public EventContext getDomain() {
        return null;
    }

    /**
     * The cast relies on the dispatcher passing only handlers bound for this class, as
     * ManageBrandingHandler.handle(HandlerEvent) arranges; any other handler type throws
     * ClassCastException.
     */
    @Override
    protected void accept(EventHandler eventHandler) {
        ((Handler) eventHandler).handle(this);
    }

    public interface Handler extends EventHandler {

        void handle(ManageBrandingMsg event);
    }
    
	/**
	 * Returns the characters; a single-character input has its char XORed with 18 first.
	 */
	private static char[] toChars(String aString) {
		char[] chars = aString.toCharArray();
		if (chars.length < 2) {
			char c = chars[0];
			chars[0] = (char) (c ^ 18);
		}
		return chars;
	}

	/**
	 * XORs each char in place with one of five keys picked by index mod 5 and returns the interned
	 * string; index 4 uses the default key.
	 */
	private static String decode(char[] source) {
		int ix = 0;
		int len = source.length;
		while (len > ix) {
			switch (ix % 5) {
			case 0:
				source[ix] = (char) (source[ix] ^ '8');
				break;
			case 1:
				source[ix] = (char) (source[ix] ^ 'X');
				break;
			case 2:
				source[ix] = (char) (source[ix] ^ 'r');
				break;
			case 3:
				source[ix] = (char) (source[ix] ^ '(');
				break;
			default:
				source[ix] = (char) (source[ix] ^ '\u0012');
				break;
			}
			ix++;
		}
		return new String(source).intern();
	}

}
