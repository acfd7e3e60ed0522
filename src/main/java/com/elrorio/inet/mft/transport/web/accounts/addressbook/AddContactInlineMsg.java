/*
 * Represents an inline add-contact request. It reads the contact fields like any BaseContactMsg
 * but always marks the resulting value object non-public. It dispatches to an
 * AddContactInlineMsg.Handler through the typed accept and validates against the response
 * context's result. Its name is computed once at class load.
 */
package com.elrorio.inet.mft.transport.web.accounts.addressbook;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;

public class AddContactInlineMsg extends BaseContactMsg<AddContactInlineMsg.Handler> {

    private static final String inlineName = decode(seedChars(""));

    public AddContactInlineMsg(RequestContext requestContext, ResponseContext responseContext) {
        super(requestContext, responseContext);
    }

    /**
     * The flag is forced after the base class has already cleared the owner of a contact requested
     * as public. Example: posting public=true with an owner gives public false and owner null.
     */
    @Override
    public ContactVO getContactVO() {
        ContactVO contactVO = super.getContactVO();
        contactVO.setPublic(false);
        return contactVO;
    }

    @Override
    public String getName() {
        return inlineName;
    }

    @Override
    protected void accept(Handler handler) {
        handler.handle(this);
    }

    /**
     * Errors are recorded into the response context's result rather than into a result passed by
     * the caller.
     */
    @Override
    protected void validate(Validator validator) {
        validator.validate(this, responseContext.getResult());
    }

    private static char[] seedChars(String name) {
        char[] name1 = name.toCharArray();
        if (name1.length < 2) {
            name1[0] ^= '`';
        }
        return name1;
    }

    /**
     * XORs each character with a key picked by position modulo 5, then interns the text used as
     * the message name.
     */
    private static String decode(char[] source) {
        int cnt = 0;
        int len = source.length;
        while (len > cnt) {
            switch (cnt % 5) {
                case 0:
                    source[cnt] ^= 0x19;
                    break;
                case 1:
                    source[cnt] ^= 0x24;
                    break;
                case 2:
                    source[cnt] ^= 0x4d;
                    break;
                case 3:
                    source[cnt] ^= 0x0e;
                    break;
                default:
                    source[cnt] ^= 0x60;
                    break;
            }
            cnt++;
        }
        return new String(source).intern();
    }

    public interface Handler extends BaseContactMsg.HandlerBase {

        void handle(AddContactInlineMsg addContactInlineMsg);

    }

}
