/*
 * Wraps a request for the upload form page and dispatches itself to a
 * GetUploadFormMessage.Handler. It exposes the requested form name and the file-name parameter,
 * which may be repeated. Unlike in FormDataMessage, the two parameter names are public constants
 * set once when the class loads.
 */
package com.elrorio.inet.mft.subsystems.transport.http.uploadforms.web;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.inet.mft.transport.web.common.WebMsg;
import com.elrorio.util.event.EventHandler;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class GetUploadFormMessage extends WebMsg {

    public static final String FORM_PARAM;
    public static final String FILENAME_PARAM;

    private static final String[] strings = {
            decodeString(xorChars("")),
            decodeString(xorChars("")),
    };

    static {
        FORM_PARAM = decodeString(xorChars(""));
        FILENAME_PARAM = decodeString(xorChars(""));
    }

    public GetUploadFormMessage(RequestContext requestContext, ResponseContext responseContext) {
        super(requestContext, responseContext);
    }

    @Override
    public String getName() {
        return strings[1];
    }

    @Override
    public String getParametersString() {
        // Concatenation yields "null" in the text when the form parameter is missing.
        return strings[0] + getForm();
    }

    public String getForm() {
        return requestContext.getParameter(FORM_PARAM);
    }

    /**
     * Returns every value of the repeated file-name parameter, or an immutable empty list when the
     * parameter is absent. Arrays.asList is fixed-size, so setRemainigFiles copies it into a
     * LinkedList before anything is removed.
     */
    public List<String> getFilenames() {
        String[] fileNamesParam = requestContext.getParameters(FILENAME_PARAM);
        return fileNamesParam != null ? Arrays.asList(fileNamesParam) : Collections.<String>emptyList();
    }

    /**
     * The bound handler must implement Handler, or the cast throws ClassCastException.
     */
    @Override
    protected void accept(EventHandler eventhandler) {
        ((Handler)eventhandler).handle(this);
    }

    private static char[] xorChars(String index) {
        char[] chars = index.toCharArray();
        if (chars.length < 2) chars[0]^=124;
        return chars;
    }

    // xor-decodes an obfuscated string literal with a repeating five-value key
    private static String decodeString(char[] deps) {
        // Indexes 4 and 9 both fall to the default branch and use key 124.
        for (int di = 0; di < deps.length; di++) {
            int key;
            switch (di % 5) {
                case 0: key = 116; break;
                case 1: key = 35; break;
                case 2: key = 94; break;
                case 3: key = 86; break;
                default: key = 124; break;
            }
            deps[di] ^= key;
        }
        return new String(deps).intern();
    }

    /**
     * Implemented by UploadFormMessageHandler, which binds itself to this message class.
     */
    public static interface Handler extends EventHandler {

        public abstract void handle(GetUploadFormMessage message);

    }
}
