/*
 * Wraps a request that sets PGP encryption for a user's resource, reading the key choice and
 * system key straight from request parameters on each call. Validation and handling use double
 * dispatch: validate passes this message to a VirtualPathValidator, and accept casts the event
 * handler to the nested Handler interface. The message name and parameter names come from a static
 * table filled by the XOR helpers at class load.
 */
package com.elrorio.inet.mft.transport.web.accounts.users;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.util.event.EventHandler;

public class SetPgpEncryptionMsg extends BaseUserMsg<VirtualPathValidator<? extends SetPgpEncryptionMsg>> {

    private static final String[] strings = {
    		decodeXor(toXorChars("")), 
    		decodeXor(toXorChars("")), 
    		decodeXor(toXorChars("")),
            decodeXor(toXorChars("")), 
            decodeXor(toXorChars(""))};

    public SetPgpEncryptionMsg(RequestContext requestContext, ResponseContext responseContext) {
        super(requestContext, responseContext);
    }

    @Override
    public String getName() {
        return strings[0];
    }

    public boolean isUserKeySelected() {
        // Compares case-insensitively with the parameter named by strings[2]. A missing parameter
        // or any unmatched value makes both this and isSystemKeySelected return false, so neither
        // option counts as selected.
        return strings[1].equalsIgnoreCase(requestContext.getParameter(strings[2]));
    }

    public boolean isSystemKeySelected() {
        return strings[3].equalsIgnoreCase(requestContext.getParameter(strings[2]));
    }

    public String getSystemKey() {
        // Passes an empty string as the default for a missing parameter.
        return requestContext.getParameter(strings[4], "");
    }

    @Override
    protected void validate(VirtualPathValidator<? extends SetPgpEncryptionMsg> validator, ResponseResult result) {
        validator.validate(this, result);
    }

    /**
     * The handler must implement Handler, otherwise the cast throws ClassCastException.
     */
    @Override
    protected void accept(EventHandler handler) {
        ((Handler) handler).handle(this);
    }

    public interface Handler {
        void handle(SetPgpEncryptionMsg msg);
    }

    // Decodes the obfuscated string constants.
    private static char[] toXorChars(String s) {
        char[] a = s.toCharArray();
        if (a.length < 2) {
            a[0] ^= 0x3d;
        }
        return a;
    }

    /**
     * XORs each char with a key chosen by its index mod 5, changes the array in place and interns
     * the result.
     */
    private static String decodeXor(char[] a) {
        for (int i = 0; i < a.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 119;
                    break;
                case 1:
                    key = 58;
                    break;
                case 2:
                    key = 120;
                    break;
                case 3:
                    key = 122;
                    break;
                default:
                    key = 61;
                    break;
            }
            a[i] = (char) (a[i] ^ key);
        }
        return new String(a).intern();
    }
}
