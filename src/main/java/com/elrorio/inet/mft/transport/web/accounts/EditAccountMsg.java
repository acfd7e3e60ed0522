/*
 * Concrete AccountMsg for the edit-account form. AccountValidator validates it, and accept
 * dispatches it to a handler that implements the nested Handler interface. Its name is a fixed
 * string built once when the class loads.
 */
package com.elrorio.inet.mft.transport.web.accounts;

import com.elrorio.inet.mft.transport.web.accounts.validator.AccountValidator;
import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.util.event.EventHandler;

public class EditAccountMsg extends AccountMsg<AccountValidator> {

    private static final String messageName = decodeString(prepareChars(""));

    public EditAccountMsg(RequestContext ctx, ResponseContext resp) throws Exception {
        super(ctx, resp);
    }

    public String getName() {
        return messageName;
    }

    /**
     * Passes the message itself, so the validator reads the fields through the AccountMsg getters.
     */
    protected void validate(AccountValidator v, ResponseResult r) {
        v.validate(this, r);
    }

    /**
     * The bound handler must implement EditAccountMsg.Handler; otherwise the cast throws
     * ClassCastException.
     */
    protected void accept(EventHandler h) {
        ((EditAccountMsg.Handler) h).handle(this);
    }

    public static interface Handler extends EventHandler {

        public void handle(EditAccountMsg message);
    }

    /**
     * Same scheme as the other message classes, with this class's XOR keys.
     */
    private static char[] prepareChars(String value) {
        char chars[] = value.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 0xa);
        }
        return chars;
    }

    /**
     * Each char is XORed with a key chosen by index mod 5, and the result is interned.
     */
    private static String decodeString(char[] chars) {
        int i;
        for (i = 0; i < chars.length; i++) {
            switch (i % 5) {
                case 0: {
                    chars[i] = (char) (chars[i] ^ 0x4d);
                    break;
                }
                case 1: {
                    chars[i] = (char) (chars[i] ^ 0x7b);
                    break;
                }
                case 2: {
                    chars[i] = (char) (chars[i] ^ 0x6c);
                    break;
                }
                case 3: {
                    chars[i] = (char) (chars[i] ^ 0x20);
                    break;
                }
                default: {
                    chars[i] = (char) (chars[i] ^ 0xa);
                }
            }
        }
        return new String(chars).intern();
    }
}
