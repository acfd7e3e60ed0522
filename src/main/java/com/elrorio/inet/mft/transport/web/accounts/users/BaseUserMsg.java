/*
 * Base for web messages that act on one user account: it reads the target user id from the
 * request, puts it in the parameter summary, and runs a subclass validator against the message's
 * own result. Subclasses supply validate. Callers check isValid before acting, because validation
 * failures are recorded in the same result the handler later renders.
 */
package com.elrorio.inet.mft.transport.web.accounts.users;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.inet.mft.transport.web.common.WebMsg;

@SuppressWarnings("rawtypes")
abstract class BaseUserMsg<V extends Validator<? extends BaseUserMsg>> extends WebMsg {
    /**
     * Keys built once at class load: index 0 prefixes the parameter summary, and index 1 names the
     * request parameter that holds the user id.
     */
    private static final String[] encodedStrings = {
            decodeXor(toXorChars("")),
            decodeXor(toXorChars(""))
    };

    BaseUserMsg(RequestContext requestContext, ResponseContext responseContext) {
        super(requestContext, responseContext);
    }

    @Override
    public String getParametersString() {
        // String concatenation turns a missing id into the text null rather than failing.
        return encodedStrings[0] + getUserId();
    }

    public String getUserId() {
        // Defaults to null, not an empty string, so handlers can tell "no user given" from a given
        // id.
        return requestContext.getParameter(encodedStrings[1], null);
    }

    @SuppressWarnings("unchecked")
    public boolean isValid(V validator) {
        // Validation writes into the message's own result, so errors build up there and isValid
        // reads success from that same object.
        validate(validator, getResult());
        return getResult().isSuccess();
    }

    protected abstract void validate(V validator, ResponseResult result);

    private static char[] toXorChars(String s) {
        char[] buff = s.toCharArray();
        // Only arrays shorter than two chars get this extra flip. For example, a one-char input is
        // XORed with 44 here and then with key[0] = 3 in decodeXor, a net XOR of 47.
        if (buff.length < 2) {
            buff[0] ^= 44;
        }

        return buff;
    }

    // XORs each char with a rotating five-value key
    private static String decodeXor(char[] buff) {
        for (int i = 0, count = buff.length; i < count; i++) {
            // The key repeats every five chars, so index 7 uses key[7 % 5] = key[2] = 123.
            buff[i] ^= new int[]{3, 25, 123, 99, 44}[i % 5];
        }

        // Interning makes equal results share one String instance.
        return new String(buff).intern();
    }
}
