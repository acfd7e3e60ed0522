/*
 * Represents a standard add-contact request. Its fields and the public/owner rule come unchanged
 * from BaseContactMsg. Validation writes into the response context's result, and accept hands the
 * message to an AddContactMsg.Handler. The name is fixed once at class load.
 */
package com.elrorio.inet.mft.transport.web.accounts.addressbook;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;

public class AddContactMsg extends BaseContactMsg<AddContactMsg.Handler> {

    private static final String contactName = decode(seedChars(""));

    public AddContactMsg(RequestContext requestContext, ResponseContext responseContext) {
        super(requestContext, responseContext);
    }

    @Override
    public String getName() {
        return contactName;
    }

    /**
     * The generic base forwards the EventHandler here after an unchecked cast, so a handler of the
     * wrong type fails when it is passed to this override.
     */
    @Override
    protected void accept(Handler handler) {
        handler.handle(this);
    }

    @Override
    protected void validate(Validator validator) {
        validator.validate(this, responseContext.getResult());
    }

    private static char[] seedChars(String name) {
        char[] name2 = name.toCharArray();
        if (name2.length < 2) {
            name2[0] ^= 'R';
        }
        return name2;
    }

    /**
     * Five keys cycle by index modulo 5 over the characters, XORed in place; the interned String
     * becomes the message name.
     */
    private static String decode(char[] source) {
        int cnt = 0;
        int len = source.length;
        while (len > cnt) {
            switch (cnt % 5) {
                case 0:
                    source[cnt] ^= 0x7f;
                    break;
                case 1:
                    source[cnt] ^= 0x5c;
                    break;
                case 2:
                    source[cnt] ^= 0x3c;
                    break;
                case 3:
                    source[cnt] ^= 0x75;
                    break;
                default:
                    source[cnt] ^= 0x52;
                    break;
            }
            cnt++;
        }
        return new String(source).intern();
    }

    public interface Handler extends BaseContactMsg.HandlerBase {

        void handle(AddContactMsg addContactMsg);

    }

}
