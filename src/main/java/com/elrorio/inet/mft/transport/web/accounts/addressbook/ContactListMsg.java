/*
 * Defines the message for listing contacts. Its accept call dispatches to the ContactListMsg
 * overload of a Handler, and its validate call gives a Validator this message together with the
 * response context's result. Its name is a static string built once, at class load, from seedChars
 * and decode.
 */
package com.elrorio.inet.mft.transport.web.accounts.addressbook;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;

public class ContactListMsg extends BaseContactMsg<ContactListMsg.Handler> {

    private static final String nameValue = decode(seedChars(""));

    public ContactListMsg(RequestContext requestContext, ResponseContext responseContext) {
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
        // The Validator receives the response context's result, so whatever it records there is
        // what the handler later inspects through the message's result.
        v.validate(this, responseContext.getResult());
    }

    public interface Handler extends BaseContactMsg.HandlerBase {

        void handle(ContactListMsg m);

    }
    private static char[] seedChars(String s) {
		char[] chars = s.toCharArray();
		if(chars.length < 2) {
			chars[0] ^= 0x25;
		}

		return chars;
	}
	
	/**
	 * Changes the array in place. Each char is XORed with one of five values, picked by the char's
	 * index modulo 5, and the interned string is returned.
	 */
	private static String decode(char[] chars) {
		for(int i = 0, len = chars.length; i < len; ++i) {
			int c;
			switch(i%5) {
				case 0:  c = 96; break;
				case 1:  c = 75; break;
				case 2:  c = 56; break;
				case 3:  c = 92; break;
				default: c = 37; break;
			}
			chars[i] ^= c;
		}
		
		return new String(chars).intern();
   }
}
