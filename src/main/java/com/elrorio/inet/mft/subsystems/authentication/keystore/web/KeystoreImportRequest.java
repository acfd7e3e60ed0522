/*
 * Wraps one keystore web request and exposes its form fields as typed values: keystore path,
 * keystore type, entry index, alias, password and its confirmation. getFullPath joins the path and
 * alias into one display string. The base class drives it through accept, which hands the request
 * to an ExportKeyHandler, and applyValidator, which runs the certificate-form check on it.
 * Parameter names, labels and the format pattern come from a static table that decode fills once,
 * when the class is initialised.
 */
package com.elrorio.inet.mft.subsystems.authentication.keystore.web;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.util.event.EventHandler;

public class KeystoreImportRequest extends AbstractKeystoreRequest<KeystoreFormValidator<KeystoreImportRequest>> implements BaseForm {
    // Obfuscated strings, decoded when the class loads.
    private static final String[] strings = {decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars(""))};

    public KeystoreImportRequest(RequestContext requestContext, ResponseContext responseContext) {
        super(requestContext, responseContext);
    }

    @Override
    public String getName() {
        return strings[1];
    }

    @Override
    public String getParametersString() {
        // Path, type and index are read from the request at call time; a missing index shows as
        // -1.
        return String.format(strings[8], getKeystorePath(), getKeystoreType(), getIndex());
    }

    public String getUsername() {
        return requestContext.getParameter("", "");
    }

    public String getKeystorePath() {
        return requestContext.getParameter(strings[0]);
    }

    public String getAlias() {
        // The empty-string fallback lets getFullPath test the length without a null check.
        return requestContext.getParameter(strings[2], "");
    }

    /**
     * Starts from the keystore path and adds a separator, the alias and an empty suffix only when
     * the alias is non-empty; with no alias, the result is just the path. getAlias reads the
     * request twice here.
     */
    public String getFullPath() {
        StringBuilder stringBuilder = new StringBuilder(getKeystorePath());
        if (getAlias().length() != 0) {
            stringBuilder.append(strings[3]).append(getAlias()).append("");
        }
        return stringBuilder.toString();
    }

    public String getKeystoreType() {
        return requestContext.getParameter(strings[7]);
    }

    public int getIndex() {
        // -1 is the fallback value, so an index is set only when the result is non-negative.
        return requestContext.getParameterInt(strings[6], -1);
    }

    public char[] getPassword() {
        // Each call builds a new array; a missing parameter gives an empty array.
        return requestContext.getParameter(strings[4], "").toCharArray();
    }

    public char[] getConfirmPassword() {
        return requestContext.getParameter(strings[5], "").toCharArray();
    }

    /**
     * The handler is cast to ExportKeyHandler, so any other EventHandler type fails with
     * ClassCastException.
     */
    @Override
    protected void accept(EventHandler eventHandler) {
        ((ExportKeyHandler) eventHandler).handle(this);
    }

    @Override
    protected void applyValidator(KeystoreFormValidator<KeystoreImportRequest> keystoreFormValidator, ResponseResult responseResult) {
        keystoreFormValidator.validateCertificateForm(this, responseResult);
    }

    /**
     * When the array has fewer than two chars, its first char is XORed with an extra key first.
     */
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x28;
        }
        return chars;
    }

    /**
     * XORs each char with one of five keys chosen by index modulo 5, so indexes 0 and 5 share a
     * key, then interns the result.
     */
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 112;
                    break;
                case 1:
                    key = 118;
                    break;
                case 2:
                    key = 114;
                    break;
                case 3:
                    key = 56;
                    break;
                default:
                    key = 40;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
