/*
 * Requests deletion of one or more users, with a flag telling whether the accounts they own are
 * deleted too. The ids and the flag come from request parameters, and a format string builds the
 * parameter summary from both. A plain Validator checks the message through isValid before accept
 * passes it to a Handler.
 */
package com.elrorio.inet.mft.transport.web.accounts.users;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.util.ArrayTools;
import com.elrorio.util.event.EventHandler;

public class DeleteUserMsg extends BaseUserMsg<Validator<DeleteUserMsg>> {
    public DeleteUserMsg(RequestContext requestContext, ResponseContext responseContext) {
        super(requestContext, responseContext);
    }

    @Override
    public String getName() {
        // Index 3 names the message, indexes 0 and 1 the id and flag parameters, and index 2 the
        // summary format.
        return encodedStrings[3];
    }

    @Override
    public String getParametersString() {
        // The format takes two arguments in this order: the id list text, then the boolean flag.
        return String.format(encodedStrings[2], ArrayTools.toString(getUserIds()), isDeleteOwnedAccounts());
    }

    public String[] getUserIds() {
        // Returns an empty array when no ids are sent. This list is separate from the
        // single-valued getUserId in the base class.
        return requestContext.getParameters(encodedStrings[0], new String[0]);
    }

    public boolean isDeleteOwnedAccounts() {
        // Read through the request context's boolean parameter accessor rather than as text.
        return requestContext.getParameterBoolean(encodedStrings[1]);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void validate(Validator<DeleteUserMsg> validator, ResponseResult result) {
        // Delegates to the validator, which records errors in result for isValid to read.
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

    public static interface Handler extends EventHandler {
        public void handle(DeleteUserMsg message);
    }

    // XORs each char with a rotating five-value key
    private static String decodeXor(char[] buff) {
        for (int i = 0, count = buff.length; i < count; i++) {
            buff[i] ^= new int[] {39, 53, 10, 5, 114}[i % 5];
        }

        return new String(buff).intern();
    }

    private static char[] toXorChars(String s) {
        char[] buff = s.toCharArray();
        if (buff.length < 2) {
            // For a one-char input, 114 here and key[0] = 39 give a net XOR of 85.
            buff[0] ^= 114;
        }
        
        return buff;
    }

    private static final String[] encodedStrings = {
            decodeXor(toXorChars("")),
            decodeXor(toXorChars("")),
            decodeXor(toXorChars("")), 
            decodeXor(toXorChars(""))
    };
}
