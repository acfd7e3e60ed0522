/*
 * Wraps one web request that submits field values for an uploaded file and dispatches itself to a
 * FormDataMessage.Handler. The form name and the file name come from two request parameters.
 * getParameterNames hands every other request parameter to the handler, which turns them into a
 * FileUploadData. The parameter names and the message name come from string tables built once when
 * the class loads.
 */
package com.elrorio.inet.mft.subsystems.transport.http.uploadforms.web;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.inet.mft.transport.web.common.WebMsg;
import com.elrorio.util.event.EventHandler;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class FormDataMessage extends WebMsg {

    /**
     * Set in the static block; getParameterNames leaves both of these names out.
     */
    private static final String FORM_PARAM;
    private static final String FILENAME_PARAM;

    private static final String[] strings = {
            decodeString(xorChars("")),
            decodeString(xorChars("")),
    };

    static {
        FILENAME_PARAM = decodeString(xorChars(""));
        FORM_PARAM = decodeString(xorChars(""));
    }

    public FormDataMessage(RequestContext requestContext, ResponseContext responseContext) {
        super(requestContext, responseContext);
    }

    @Override
    public String getName() {
        return strings[1];
    }

    @Override
    public String getParametersString() {
        // String concatenation turns a null form into the text "null", so this never fails on a
        // request that lacks the form parameter.
        return strings[0] + getForm();
    }

    public String getForm() {
        return this.requestContext.getParameter(FORM_PARAM);
    }

    public String getFilename() {
        return this.requestContext.getParameter(FILENAME_PARAM);
    }

    public Set<String> getParameterNames() {
        Set<String> parameterNames = new HashSet<String>();
        // The servlet request returns a raw Enumeration here, so each name is cast. Collecting the
        // names into a new set lets the two framework parameters be removed without touching the
        // request.
        for (Object name : Collections.list(this.requestContext.getRequest().getParameterNames())) {
            parameterNames.add((String)name);
        }
        parameterNames.remove(FORM_PARAM); //remove framework specific parameters
        parameterNames.remove(FILENAME_PARAM);
        return parameterNames;
    }

    public String[] getParameterValues(String name) {
        // Returns every value of a repeated parameter; FileUploadData.setValue joins them into one
        // string.
        return this.requestContext.getRequest().getParameterValues(name);
    }

    /**
     * Double dispatch: the bound handler must implement Handler, or the cast throws
     * ClassCastException.
     */
    @Override
    protected void accept(EventHandler eventhandler) {
        ((Handler)eventhandler).handle(this);
    }

    private static char[] xorChars(String index) {
        char[] chars = index.toCharArray();
        if (chars.length < 2) chars[0]^=32;
        return chars;
    }

    // xor-decodes an obfuscated string literal with a repeating five-value key
    private static String decodeString(char[] deps) {
        // Index 6 uses key 92 because 6 % 5 is 1. The array is changed in place, and the result is
        // interned so that equal texts share one instance.
        for (int di = 0; di < deps.length; di++) {
            int key;
            switch (di % 5) {
                case 0: key = 60; break;
                case 1: key = 92; break;
                case 2: key = 27; break;
                case 3: key = 50; break;
                default: key = 32; break;
            }
            deps[di] ^= key;
        }
        return new String(deps).intern();
    }

    /**
     * Implemented by UploadFormMessageHandler, which binds itself to this message class.
     */
    public static interface Handler extends EventHandler {

        public abstract void handle(FormDataMessage message);

    }
}
