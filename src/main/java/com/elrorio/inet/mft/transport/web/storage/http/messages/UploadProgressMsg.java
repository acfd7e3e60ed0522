/*
 * Represents a request for the progress of an upload. It carries the session id as a request
 * parameter and dispatches itself to an UploadProgressMsg.Handler. Unlike UploadMsg, it extends
 * WebHttpMsg directly and has no new-session or cancel-session logic. Its parameter name and
 * message name come from a static string table built when the class loads.
 */
package com.elrorio.inet.mft.transport.web.storage.http.messages;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.util.event.EventHandler;

public class UploadProgressMsg extends WebHttpMsg {

    /**
     * Index 0 names the session id parameter, and index 1 is the message name.
     */
    private static final String[] progressStrings = new String[] {
            xorDecode(toCharBuffer("")),
            xorDecode(toCharBuffer(""))
    };

    public UploadProgressMsg(RequestContext requestContext, ResponseContext responseContext) {
        super(requestContext, responseContext);
    }

    @Override
    public String getName() {
        return progressStrings[1];
    }

    public String getSessionId() {
        // Null is passed as the default, so callers must handle a null id when the client sent
        // none.
        return requestContext.getParameter(progressStrings[0], null);
    }

    /**
     * The handler must implement UploadProgressMsg.Handler, or the cast fails.
     */
    @Override
    protected void accept(EventHandler handler) {
        ((UploadProgressMsg.Handler) handler).handle(this);
    }

    public static interface Handler extends EventHandler {
        void handle(UploadProgressMsg msg);
    }

    private static char[] toCharBuffer(String data) {
        char[] buffer = data.toCharArray();

        if (buffer.length < 2) {
            buffer[0] ^= 0x52;
        }

        return buffer;
    }

    private static String xorDecode(char[] buffer) {
        String data;
        int i, l;
        for (l = buffer.length, i = 0; l > i; i++) {
            buffer[i] ^= ((char) ((i % 5 == 3 ? 124 : (i % 5 == 1 ? 35 : (i % 5 == 2 ? 12 : (i % 5 == 4 ? 82 : (char) 14))))));
        }

        data = new String(buffer);

        return data.intern();
    }
}
