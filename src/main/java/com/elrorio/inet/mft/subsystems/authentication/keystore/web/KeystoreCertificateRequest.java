/*
 * Wraps one keystore web request and exposes its form fields as typed values: keystore path, key
 * size, algorithm, password and its confirmation. The base class drives it through accept, which
 * hands the request to a DeleteKeyHandler, and applyValidator, which runs the password-form check
 * on it. getName returns a fixed label and getParametersString a formatted summary of path and
 * size. The parameter names and labels come from a static table that decode fills once, when the
 * class is initialised.
 */
package com.elrorio.inet.mft.subsystems.authentication.keystore.web;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.util.event.EventHandler;

public class KeystoreCertificateRequest extends AbstractKeystoreRequest<KeystoreFormValidator<KeystoreCertificateRequest>> implements BaseForm {
    // Obfuscated strings, decoded when the class loads.
    private static final String[] strings = {decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")), decode(toChars(""))};

    public KeystoreCertificateRequest(RequestContext requestContext, ResponseContext responseContext) {
        super(requestContext, responseContext);
    }

    @Override
    public String getName() {
        return strings[4];
    }

    @Override
    public String getParametersString() {
        // Path and size are read again from the request on each call, so the summary shows -1
        // whenever the size parameter falls back.
        return String.format(strings[0], getKeystorePath(), getKeySize());
    }

    public String getUsername() {
        return requestContext.getParameter("", "");
    }

    public KeyAlgorithm getAlgorithm() {
        // null is passed as the fallback, so callers must expect no algorithm when the parameter
        // is absent or does not match a KeyAlgorithm constant name.
        return requestContext.getParameterEnum(strings[5], KeyAlgorithm.class, null);
    }

    public String getKeystorePath() {
        return requestContext.getParameter(strings[3]);
    }

    public int getKeySize() {
        // -1 is the fallback value, so a size is known only when the result is non-negative.
        return requestContext.getParameterInt(strings[6], -1);
    }

    public char[] getPassword() {
        // Each call builds a new array from the parameter string; a missing parameter gives an
        // empty array, not null.
        return requestContext.getParameter(strings[1], "").toCharArray();
    }

    public char[] getConfirmPassword() {
        return requestContext.getParameter(strings[2], "").toCharArray();
    }

    /**
     * The handler is cast to DeleteKeyHandler, so passing any other EventHandler type fails with
     * ClassCastException.
     */
    @Override
    protected void accept(EventHandler eventHandler) {
        ((DeleteKeyHandler) eventHandler).handle(this);
    }

    @Override
    protected void applyValidator(KeystoreFormValidator<KeystoreCertificateRequest> keystoreFormValidator, ResponseResult responseResult) {
        keystoreFormValidator.validatePasswordForm(this, responseResult);
    }

    /**
     * When the array has fewer than two chars, its first char is XORed with an extra key before
     * decode runs.
     */
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x6d;
        }
        return chars;
    }

    /**
     * Each char is XORed with one of five keys picked by its index modulo 5, so index 7 uses the
     * case 2 key; the result is interned so equal labels share one instance.
     */
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 82;
                    break;
                case 1:
                    key = 84;
                    break;
                case 2:
                    key = 67;
                    break;
                case 3:
                    key = 112;
                    break;
                default:
                    key = 109;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
