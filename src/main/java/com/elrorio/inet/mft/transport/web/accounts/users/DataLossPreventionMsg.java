/*
 * A virtual-path message with no fields of its own. It inherits the user id and path id, names
 * itself with a single fixed key, delegates validation to a VirtualPathValidator, and dispatches
 * to its Handler.
 */
package com.elrorio.inet.mft.transport.web.accounts.users;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.util.event.EventHandler;

public class DataLossPreventionMsg extends BaseVirtualPathMsg<VirtualPathValidator<DataLossPreventionMsg>> {
    public DataLossPreventionMsg(RequestContext requestContext, ResponseContext responseContext) {
        super(requestContext, responseContext);
    }

    @Override
    public String getName() {
        // Returns the same interned instance on every call; it is built once at class load.
        return encodedString;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void validate(VirtualPathValidator<DataLossPreventionMsg> validator, ResponseResult result) {
        // The validator sees the path id through this message and records any error in result.
        validator.validate(this, result);
    }

    /**
     * Handler does not extend EventHandler, so the object passed in must implement both types, or
     * the cast throws ClassCastException.
     */
    @Override
    protected void accept(EventHandler eventHandler) {
        ((Handler) eventHandler).handle(this);
    }

    public interface Handler {

        void handle(DataLossPreventionMsg event);
    }

    // XORs each char with a rotating five-value key
    private static String decodeXor(final char[] chars) {
        for (int i = 0, count = chars.length; i < count; i++) {
            // Index 5 wraps back to key[0] = 103.
            chars[i] ^= new int[]{103, 53, 118, 113, 61}[i % 5];
        }

        return new String(chars).intern();
    }

    private static char[] toXorChars(String s) {
        char[] buff = s.toCharArray();
        if (buff.length < 2) {
            // For a one-char input, 61 here and key[0] = 103 give a net XOR of 90.
            buff[0] ^= 61;
        }
        
        return buff;
    }

    private static final String encodedString = decodeXor(toXorChars(""));
}
