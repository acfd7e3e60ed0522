/*
 * Requests removal of IP access masks for the user named in the base class. The mask ids come from
 * a multi-valued request parameter, and the summary lists those ids in place of the user id. An
 * IpAccessValidator checks the message through isValid, and accept passes it to a Handler.
 */
package com.elrorio.inet.mft.transport.web.accounts.users;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.util.ArrayTools;
import com.elrorio.util.event.EventHandler;

public class DeleteIpAccessMsg extends BaseUserMsg<IpAccessValidator<DeleteIpAccessMsg>> {
    
    public DeleteIpAccessMsg(RequestContext requestContext, ResponseContext responseContext) {
        super(requestContext, responseContext);
    }

    @Override
    public String getName() {
        // Index 1 is the name, index 2 the mask-id parameter, and index 0 the summary prefix.
        return encodedStrings[1];
    }

    @Override
    public String getParametersString() {
        // Replaces the user-id summary, so the user id is not included.
        return encodedStrings[0] + ArrayTools.toString(getMaskIds());
    }

    public String[] getMaskIds() {
        // Returns an empty array, not null, when no masks are sent.
        return requestContext.getParameters(encodedStrings[2], new String[0]);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void validate(IpAccessValidator<DeleteIpAccessMsg> validator, ResponseResult result) {
        validator.validate(this, result);
    }

    /**
     * The handler passed in must implement this class's Handler, or the cast throws
     * ClassCastException.
     */
    @Override
    protected void accept(EventHandler eventHandler) {
        ((Handler) eventHandler).handle(this);
    }

    interface Handler extends EventHandler {
        void handle(DeleteIpAccessMsg message);
    }

    private static char[] toXorChars(String s) {
        char[] buff = s.toCharArray();
        if (buff.length < 2) {
            // For a one-char input, 109 here and key[0] = 68 give a net XOR of 41.
            buff[0] ^= 109;
        }
        return buff;
    }

    // XORs each char with a rotating five-value key
    private static String decodeXor(char[] buff) {
        for (int i = 0, count = buff.length; i < count; i++) {
            // Index 9 uses key[4] = 109, the same value as the flip in toXorChars.
            buff[i] ^= new int[] {68, 9, 113, 98, 109}[i % 5];
        }

        return new String(buff).intern();
    }

    private static final String[] encodedStrings = {
            decodeXor(toXorChars("")), 
            decodeXor(toXorChars("")),
            decodeXor(toXorChars(""))
    };
}
