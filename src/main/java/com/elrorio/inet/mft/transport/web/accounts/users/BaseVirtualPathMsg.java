/*
 * Narrows the user message to a single virtual path. It reads a path id from the request and
 * replaces the parent's parameter summary with one that names only that path. Validation still
 * flows through validate into the message's own result, as in the base class.
 */
package com.elrorio.inet.mft.transport.web.accounts.users;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.inet.mft.transport.web.common.ResponseResult;

@SuppressWarnings("rawtypes")
abstract class BaseVirtualPathMsg<V extends Validator<? extends BaseVirtualPathMsg>> extends BaseUserMsg<V> {
    /**
     * Index 0 prefixes the summary, and index 1 names the path-id request parameter.
     */
    private static final String[] encodedStrings = {
            decodeXor(toXorChars("")),
            decodeXor(toXorChars(""))
    };

    BaseVirtualPathMsg(RequestContext requestContext, ResponseContext responseContext) {
        super(requestContext, responseContext);
    }

    @Override
    public String getParametersString() {
        // Replaces the user-id summary entirely, so the user id no longer appears in it.
        return encodedStrings[0] + getPathId();
    }

    public String getPathId() {
        // Defaults to an empty string, so callers never get null here, unlike getUserId.
        return requestContext.getParameter(encodedStrings[1], "");
    }

    @Override
    public boolean isValid(V validator) {
        validate(validator, getResult());
        return getResult().isSuccess();
    }

    @Override
    protected abstract void validate(V validator, ResponseResult result);

    private static char[] toXorChars(String s) {
        char[] buff = s.toCharArray();
        // Here the flip value equals key[0] = 36, so a one-char input comes back unchanged after
        // decodeXor.
        if (buff.length < 2) {
            buff[0] ^= 36;
        }

        return buff;
    }

    // XORs each char with a rotating five-value key
    private static String decodeXor(char[] buff) {
        for (int i = 0, count = buff.length; i < count; i++) {
            // Index 6 wraps to key[1] = 27.
            buff[i] ^= new int[]{36, 27, 55, 17, 36}[i % 5];
        }

        return new String(buff).intern();
    }
}
