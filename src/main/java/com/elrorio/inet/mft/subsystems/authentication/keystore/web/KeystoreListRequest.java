/*
 * Represents a keystore request that carries no form fields and only asks for a listing. It has a
 * fixed name, an empty parameter summary, and a username lookup. The base class hands it to a
 * ViewKeyHandler through accept and runs the validator's general validate method on it through
 * applyValidator. Unlike the other keystore requests here, it does not implement BaseForm.
 */
package com.elrorio.inet.mft.subsystems.authentication.keystore.web;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.util.event.EventHandler;

public class KeystoreListRequest extends AbstractKeystoreRequest<KeystoreFormValidator<KeystoreListRequest>> {
    // Obfuscated string, decoded when the class loads.
    private static final String name = decode(toChars(""));

    public KeystoreListRequest(RequestContext requestContext, ResponseContext responseContext) {
        super(requestContext, responseContext);
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getParametersString() {
        // A listing has no parameters worth reporting, so the summary is always empty.
        return "";
    }

    public String getUsername() {
        return requestContext.getParameter("", "");
    }

    /**
     * The handler is cast to ViewKeyHandler; any other type fails with ClassCastException.
     */
    @Override
    protected void accept(EventHandler eventHandler) {
        ((ViewKeyHandler) eventHandler).handle(this);
    }

    @Override
    protected void applyValidator(KeystoreFormValidator<KeystoreListRequest> keystoreFormValidator, ResponseResult responseResult) {
        keystoreFormValidator.validate(this, responseResult);
    }

    /**
     * When the array has fewer than two chars, its first char is XORed with an extra key before
     * decode.
     */
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x1d;
        }
        return chars;
    }

    /**
     * Each char is XORed with a key chosen by its index modulo 5, cycling through five keys, and
     * the result is interned.
     */
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 96;
                    break;
                case 1:
                    key = 85;
                    break;
                case 2:
                    key = 89;
                    break;
                case 3:
                    key = 43;
                    break;
                default:
                    key = 29;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
