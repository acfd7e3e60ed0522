/*
 * Carries a change-password form: the target user id from the base class, plus the old, new and
 * confirmation passwords read from request parameters. Passwords are handed out as char arrays.
 * Validation is delegated to a PasswordValidator, and accept dispatches the message to a Handler.
 */
package com.elrorio.inet.mft.transport.web.accounts.users;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.util.event.EventHandler;

public class ChangePasswordMsg extends BaseUserMsg<PasswordValidator<ChangePasswordMsg>> {
    public ChangePasswordMsg(RequestContext requestContext, ResponseContext responseContext) {
        super(requestContext, responseContext);
    }

    @Override
    public String getName() {
        // Index 1 names the message; indexes 0, 2 and 3 name the three password parameters.
        return encodedStrings[1];
    }

    public final char[] getOldPassword() {
        // A missing parameter gives an empty array, never null, and each call returns a new array.
        return requestContext.getParameter(encodedStrings[0], "").toCharArray();
    }

    public final char[] getNewPassword() {
        return requestContext.getParameter(encodedStrings[2], "").toCharArray();
    }

    public final char[] getPasswordConfirm() {
        return requestContext.getParameter(encodedStrings[3], "").toCharArray();
    }

    @Override
    protected void validate(PasswordValidator validator, ResponseResult result) {
        // Lets the validator inspect this message's password fields and record errors in result.
        validator.validate(this, result);
    }

    /**
     * The handler passed in must implement Handler, or the cast throws ClassCastException.
     */
    @Override
    protected void accept(EventHandler eventHandler) {
        ((Handler) eventHandler).handle(this);
    }

    /**
     * Implemented by ChangePasswordHandler to receive these messages.
     */
    public static interface Handler extends EventHandler {

        void handle(ChangePasswordMsg message);
    }

    // XORs each char with a rotating five-value key
    private static String decodeXor(char[] buff) {
        for (int i = 0, count = buff.length; i < count; i++) {
            buff[i] ^= new int[]{83, 52, 95, 46, 25}[i % 5];
        }

        return new String(buff).intern();
    }

    private static char[] toXorChars(String s) {
        char[] buff = s.toCharArray();
        if (buff.length < 2) {
            // For a one-char input, 25 here and key[0] = 83 give a net XOR of 74.
            buff[0] ^= 25;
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
