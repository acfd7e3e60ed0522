/*
 * Represents a keystore web request that carries an uploaded file in a multipart form.
 * getUploadedFile takes the file out of the underlying servlet request, or gives null when the
 * request is not multipart. The base class hands the request to a ConvertKeyHandler through accept
 * and runs the file-upload check on it through applyValidator. The name and the file field name
 * come from a two-entry static table decoded when the class is initialised.
 */
package com.elrorio.inet.mft.subsystems.authentication.keystore.web;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.inet.mft.transport.web.multipart.MultipartFile;
import com.elrorio.inet.mft.transport.web.multipart.MultipartHttpServletRequest;
import com.elrorio.util.event.EventHandler;

import javax.servlet.http.HttpServletRequest;

public class KeystoreUploadRequest extends AbstractKeystoreRequest<KeystoreFormValidator<KeystoreUploadRequest>> implements BaseForm {
    // Obfuscated strings, decoded when the class loads.
    private static final String[] strings = {decode(toChars("")), decode(toChars(""))};

    public KeystoreUploadRequest(RequestContext requestContext, ResponseContext responseContext) {
        super(requestContext, responseContext);
    }

    @Override
    public String getName() {
        return strings[0];
    }

    @Override
    public String getParametersString() {
        // No scalar parameters are reported, so the summary is always empty and the file is never
        // included.
        return "";
    }

    public String getUsername() {
        return requestContext.getParameter("", "");
    }

    /**
     * A plain, non-multipart servlet request gives null, so validators and handlers must handle a
     * missing file.
     */
    public MultipartFile getUploadedFile() {
        HttpServletRequest request = requestContext.getRequest();
        return request instanceof MultipartHttpServletRequest
                ? ((MultipartHttpServletRequest) request).getFile(strings[1]) : null;
    }

    /**
     * The handler is cast to ConvertKeyHandler; any other EventHandler type fails with
     * ClassCastException.
     */
    @Override
    protected void accept(EventHandler eventHandler) {
        ((ConvertKeyHandler) eventHandler).handle(this);
    }

    @Override
    protected void applyValidator(KeystoreFormValidator<KeystoreUploadRequest> keystoreFormValidator, ResponseResult responseResult) {
        // Validation runs through the file-upload form check, which receives this request and
        // reports into responseResult.
        keystoreFormValidator.validateFileUploadForm(this, responseResult);
    }

    /**
     * When the array has fewer than two chars, its first char is XORed with an extra key before
     * decode runs.
     */
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x22;
        }
        return chars;
    }

    /**
     * XORs each char with one of five keys picked by index modulo 5 and interns the result.
     */
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 84;
                    break;
                case 1:
                    key = 18;
                    break;
                case 2:
                    key = 32;
                    break;
                case 3:
                    key = 5;
                    break;
                default:
                    key = 34;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
