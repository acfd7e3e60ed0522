/*
 * Represents a request that opens, cancels or continues an upload session, and serves as the base
 * of UploadMsg. getSessionId picks the parameter that supplies the id by checking the new-session
 * flag first and the cancel parameter second, so a request carrying both is treated as new. Every
 * parameter name and the message name come from a static string table built when the class loads.
 */
package com.elrorio.inet.mft.transport.web.storage.http.messages;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.util.event.EventHandler;

public class UploadSessionMsg extends WebHttpMsg {

    /**
     * Index 0 is the new-session flag, 1 the cancel parameter, which also holds the id to cancel,
     * 2 the message name, and 3 the parameter holding the id of an ongoing session.
     */
    private static final String[] sessionStrings = new String[] {
            xorDecode(toCharBuffer("")),
            xorDecode(toCharBuffer("")),
            xorDecode(toCharBuffer("")),
            xorDecode(toCharBuffer(""))
    };

    public UploadSessionMsg(RequestContext requestContext, ResponseContext responseContext) {
        super(requestContext, responseContext);
    }

    @Override
    public String getName() {
        return sessionStrings[2];
    }

    /**
     * The order matters. A new session yields null because no id exists yet, a cancel request
     * takes its id from the cancel parameter itself, and any other request reads the regular id
     * parameter.
     */
    public String getSessionId() {
        if (isNewSessionRequest()) {
            return null;
        } else if (isCancelSessionRequest()) {
            return requestContext.getParameter(sessionStrings[1], null);
        } else {
            return requestContext.getParameter(sessionStrings[3], null);
        }
    }

    public boolean isNewSessionRequest() {
        return requestContext.getParameterBoolean(sessionStrings[0]);
    }

    public boolean isCancelSessionRequest() {
        // Only the presence of the parameter counts here; its value is not checked, though
        // getSessionId returns it.
        return requestContext.getParameter(sessionStrings[1], null) != null;
    }

    /**
     * The handler must implement UploadSessionMsg.Handler, or the cast fails.
     */
    @Override
    protected void accept(EventHandler handler) {
        ((UploadSessionMsg.Handler) handler).handle(this);
    }

    public static interface Handler extends EventHandler {
        void handle(UploadSessionMsg msg);
    }


    private static char[] toCharBuffer(String data) {
        char[] buffer = data.toCharArray();

        if (buffer.length < 2) {
            buffer[0] ^= 0x26;
        }

        return buffer;
    }

    private static String xorDecode(char[] buffer) {
        String data;
        int i, l;
        for (l = buffer.length, i = 0; l > i; i++) {
            buffer[i] ^= ((char) ((i % 5 == 3 ? 116 : (i % 5 == 1 ? 79 : (i % 5 == 2 ? 110 : (i % 5 == 4 ? 38 : (char) 89))))));
        }

        data = new String(buffer);

        return data.intern();
    }
}
