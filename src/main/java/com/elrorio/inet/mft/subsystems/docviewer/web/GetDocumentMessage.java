/*
 * Web request for a converted document, identified by a logical name read from the request
 * parameter named ID_PARAM. Handlers receive it through accept, which casts to the nested Handler
 * interface. getName and getParametersString return strings built when the class loads, and the
 * parameters string also has the logical name appended.
 */
package com.elrorio.inet.mft.subsystems.docviewer.web;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.inet.mft.transport.web.common.WebMsg;
import com.elrorio.util.event.EventHandler;

public class GetDocumentMessage extends WebMsg {

    private static final String ID_PARAM;
    private static final String[] z;

    static {
        String[] ss = new String[2];
        ID_PARAM = z(z(""));
        ss[0] = z(z(""));
        ss[1] = z(z(""));
        z = ss;
    }

    public GetDocumentMessage(RequestContext requestContext, ResponseContext responseContext) {
        super(requestContext, responseContext);
    }

    @Override
    public String getName() {
        return z[0];
    }

    @Override
    public String getParametersString() {
        // String concatenation renders a missing logical name as the text null after the z[1]
        // prefix.
        return z[1] + getLogicalName();
    }

    public String getLogicalName() {
        return requestContext.getParameter(ID_PARAM);
    }

    /**
     * A handler that does not implement GetDocumentMessage.Handler causes ClassCastException here.
     */
    @Override
    protected void accept(EventHandler eventHandler) {
        ((Handler) eventHandler).handle(this);
    }

    /**
     * Copies the characters, and for one-character input also XORs the first character with 0x55.
     */
    private static char[] z(String s) {
        char[] cs = s.toCharArray();
        if (cs.length < 2) {
            cs[0] ^= 0x55;
        }
        return cs;
    }

    /**
     * XORs each character in place with a key chosen by index modulo 5 (50, 125, 24, 62, 85), then
     * interns the result.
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
                    i2 = 50;
                    break;
                case 1:
                    i2 = 125;
                    break;
                case 2:
                    i2 = 24;
                    break;
                case 3:
                    i2 = 62;
                    break;
                default:
                    i2 = 85;
                    break;
            }
            cs2[i1] = (char) (c ^ i2);
        }
        return new String(cs1).intern();
    }

    /**
     * DocumentViewerMessageHandler implements this interface, and accept relies on that cast.
     */
    public interface Handler extends EventHandler {
        void handle(GetDocumentMessage message);
    }
}
