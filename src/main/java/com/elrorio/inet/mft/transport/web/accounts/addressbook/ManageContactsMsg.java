/*
 * Defines the message for the contact management page. Its accept call dispatches to the
 * ManageContactsMsg overload of a Handler, and its validate call gives a Validator this message
 * and the response context's result. Its name is a static string built once, at class load, from
 * seedChars and decode.
 */
package com.elrorio.inet.mft.transport.web.accounts.addressbook;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;

public class ManageContactsMsg extends BaseContactMsg<ManageContactsMsg.Handler> {

    private static final String nameValue = decode(seedChars(""));

    public ManageContactsMsg(RequestContext requestContext, ResponseContext responseContext) {
        super(requestContext, responseContext);
    }

    @Override
    public String getName() {
        return nameValue;
    }

    @Override
    protected void accept(Handler h) {
        h.handle(this);
    }

    @Override
    protected void validate(Validator v) {
        // ManageContactsHandler calls this only for requests that are neither add nor delete
        // submissions, just before building the manage form.
        v.validate(this, responseContext.getResult());
    }

    public interface Handler extends BaseContactMsg.HandlerBase {

        void handle(ManageContactsMsg m);

    }
    private static char[] seedChars(String s) {
		char[] chars = s.toCharArray();
		if(chars.length < 2) {
			chars[0] ^= 0xf;
		}

		return chars;
	}
	
	/**
	 * XORs each char in place with one of five values chosen by index modulo 5, then returns the
	 * interned string.
	 */
	private static String decode(char[] chars) {
		for(int i = 0, len = chars.length; i < len; ++i) {
			int c;
			switch(i%5) {
				case 0:  c = 104; break;
				case 1:  c = 35; break;
				case 2:  c = 66; break;
				case 3:  c = 74; break;
				default: c = 15; break;
			}
			chars[i] ^= c;
		}
		
		return new String(chars).intern();
   }
}
