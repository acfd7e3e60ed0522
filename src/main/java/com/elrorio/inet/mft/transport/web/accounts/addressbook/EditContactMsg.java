/*
 * Defines the message for editing one contact. It dispatches to the EditContactMsg overload of a
 * Handler and hands itself, with the response result, to a Validator. It reads the hash of the
 * contact being edited from a single request parameter.
 */
package com.elrorio.inet.mft.transport.web.accounts.addressbook;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;

public class EditContactMsg extends BaseContactMsg<EditContactMsg.Handler> {

    private static final String nameValue = decode(seedChars(""));

    public EditContactMsg(RequestContext requestContext, ResponseContext responseContext) {
        super(requestContext, responseContext);
    }

    @Override
    public String getName() {
        return nameValue;
    }

    /**
     * Returns null when the parameter is absent. ManageContactsHandler.isForm treats a GET request
     * with a non-null hash as a request to open the edit form.
     */
    public String getContactHash() {
        return requestContext.getParameter("", null);
    }

    @Override
    protected void accept(Handler h) {
        h.handle(this);
    }

    @Override
    protected void validate(Validator v) {
        v.validate(this, responseContext.getResult());
    }

    public interface Handler extends BaseContactMsg.HandlerBase {

        void handle(EditContactMsg m);

    }
    private static char[] seedChars(String s) {
		char[] chars = s.toCharArray();
		if(chars.length < 2) {
			chars[0] ^= 0x38;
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
				case 0:  c = 12; break;
				case 1:  c = 14; break;
				case 2:  c = 67; break;
				case 3:  c = 28; break;
				default: c = 56; break;
			}
			chars[i] ^= c;
		}
		
		return new String(chars).intern();
   }
}
