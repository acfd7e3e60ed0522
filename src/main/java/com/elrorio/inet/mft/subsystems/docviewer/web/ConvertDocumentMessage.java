/*
 * Represents a web request to convert a file into a viewable document. The file path comes from a
 * request parameter, the logical name from a DocumentToken stored as a request attribute, and the
 * Domain from two levels up the message's context chain. A bound handler receives the message
 * through accept, which casts the handler to the nested Handler interface and calls it back. The
 * constant strings are built once in the static block by passing each literal through both z
 * helpers.
 */
package com.elrorio.inet.mft.subsystems.docviewer.web;

import com.elrorio.inet.mft.Domain;
import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.inet.mft.transport.web.common.WebMsg;
import com.elrorio.util.event.EventHandler;

public class ConvertDocumentMessage extends WebMsg {

    private static final String FILENAME_PARAM;
    private static final String[] z;

    static {
        String[] ss = new String[3];
        FILENAME_PARAM = z(z(""));
        ss[0] = z(z(""));
        ss[1] = z(z(""));
        ss[2] = z(z(""));
        z = ss;
    }

    public ConvertDocumentMessage(RequestContext requestContext, ResponseContext responseContext) {
        super(requestContext, responseContext);
    }

    @Override
    public String getName() {
        return z[0];
    }

    @Override
    public String getParametersString() {
        return z[1] + getFilename();
    }

    public String getFilename() {
        return requestContext.getParameter(FILENAME_PARAM);
    }

    public String getLogicalName() {
        // Returns null when the request carries no token under z[2]. If the attribute holds some
        // other type, the cast throws ClassCastException.
        DocumentToken token = (DocumentToken) requestContext.getRequest().getAttribute(z[2]);
        return token != null ? token.getLogicalName() : null;
    }

    public Domain getDomain() {
        // Walks two enclosing contexts up from this message's context, and the cast requires that
        // level to be a Domain.
        return (Domain) getContext().getEnclosedContext().getEnclosedContext();
    }

    @Override
    protected void accept(EventHandler eventHandler) {
        ((Handler) eventHandler).handle(this);
    }

    /**
     * Copies the characters into a new array. A one-character input also has its first character
     * XORed with 0x64 here.
     */
    private static char[] z(String s) {
        char[] cs = s.toCharArray();
        if (cs.length < 2) {
            cs[0] ^= 0x64;
        }
        return cs;
    }

    /**
     * Rewrites the array in place, XORing each character with one of five keys chosen by index
     * modulo 5, then returns the interned string. For example, index 0 uses 120 and index 6 uses
     * 93.
     */
    private static String z(char[] cs) {
        int length = cs.length;
        char[] cs1 = cs;
        for (int i = 0; (length = length) > i; i++) {
            char[] cs2 = cs1;
            int i1 = i;
            char c = cs2[i1];
            int i2;
            switch (i % 5) {
                case 0:
                    i2 = 120;
                    break;
                case 1:
                    i2 = 93;
                    break;
                case 2:
                    i2 = 23;
                    break;
                case 3:
                    i2 = 13;
                    break;
                default:
                    i2 = 100;
                    break;
            }
            cs2[i1] = (char) (c ^ i2);
        }
        return new String(cs1).intern();
    }

    /**
     * DocumentViewerMessageHandler implements this callback. Because accept casts to it, any
     * handler bound to this message type must implement it.
     */
    public interface Handler extends EventHandler {
        public void handle(ConvertDocumentMessage message);
    }
}
