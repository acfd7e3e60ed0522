/*
 * Requests deletion of entries under a virtual path. The entry ids come from a multi-valued
 * request parameter and replace the path id in the parameter summary. Validation goes to a
 * VirtualPathValidator, and accept hands the message to a package-private Handler.
 */
package com.elrorio.inet.mft.transport.web.accounts.users;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.util.ArrayTools;
import com.elrorio.util.event.EventHandler;

public class DeleteDlpEntryMsg extends BaseVirtualPathMsg<VirtualPathValidator<DeleteDlpEntryMsg>> {

    public DeleteDlpEntryMsg(RequestContext requestContext, ResponseContext responseContext) {
        super(requestContext, responseContext);
    }

    @Override
    public String getName() {
        // Index 1 names the message, index 0 the entry-id parameter, and index 2 the summary
        // prefix.
        return encodedStrings[1];
    }

    @Override
    public String getParametersString() {
        // Replaces the path-id summary, so only the entry ids are shown.
        return encodedStrings[2] + ArrayTools.toString(getEntryIds());
    }

    public String[] getEntryIds() {
        // With no ids submitted this returns an empty array, so callers can loop without a null
        // check.
        return requestContext.getParameters(encodedStrings[0], new String[0]);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void validate(VirtualPathValidator<DeleteDlpEntryMsg> validator, ResponseResult result) {
        validator.validate(this, result);
    }

    /**
     * The cast requires the handler to implement this class's Handler, or it throws
     * ClassCastException.
     */
    @Override
    protected void accept(EventHandler eventHandler) {
        ((Handler) eventHandler).handle(this);
    }

    interface Handler extends EventHandler {
        void handle(DeleteDlpEntryMsg message);
    }

    // XORs each char with a rotating five-value key
    private static String decodeXor(char[] buff) {
        for (int i = 0, count = buff.length; i < count; i++) {
            buff[i] ^= new int[]{124, 71, 9, 20, 103}[i % 5];
        }

        return new String(buff).intern();
    }

    private static char[] toXorChars(String s) {
        char[] buff = s.toCharArray();
        if (buff.length < 2) {
            // For a one-char input, 103 here and key[0] = 124 give a net XOR of 27.
            buff[0] ^= 103;
        }
        
        return buff;
    }

    private static final String[] encodedStrings = {
            decodeXor(toXorChars("")),
            decodeXor(toXorChars("")),
            decodeXor(toXorChars(""))
    };
}
