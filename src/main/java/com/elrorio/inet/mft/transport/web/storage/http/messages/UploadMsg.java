/*
 * Represents an upload request that reuses the session handling of UploadSessionMsg, adds an
 * ascii-mode check on one request parameter, and dispatches itself to an UploadMsg.Handler. The
 * parameter name, the value it is compared with and the message name are read from a static string
 * table filled when the class loads.
 */
package com.elrorio.inet.mft.transport.web.storage.http.messages;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.util.event.EventHandler;

public class UploadMsg extends UploadSessionMsg {

    /**
     * Index 0 is the parameter read by isAsciiMode, index 1 the value it is compared with, and
     * index 2 the name returned by getName.
     */
    private static final String[] uploadStrings = new String[] {
            xorDecode(toCharBuffer("")),
            xorDecode(toCharBuffer("")),
            xorDecode(toCharBuffer("")),
    };

    public UploadMsg(RequestContext requestContext, ResponseContext responseContext) {
        super(requestContext, responseContext);
    }

    public boolean isAsciiMode() {
        // The comparison ignores case, and because equalsIgnoreCase is called on the table entry,
        // a null parameter value gives false instead of throwing.
        return uploadStrings[1].equalsIgnoreCase(requestContext.getParameter(uploadStrings[0]));
    }

    @Override
    public String getName() {
        return uploadStrings[2];
    }

    /**
     * The handler passed in must implement UploadMsg.Handler, or the cast throws
     * ClassCastException.
     */
    @Override
    protected void accept(EventHandler handler) {
        ((UploadMsg.Handler) handler).handle(this);
    }

    public interface Handler extends EventHandler {
        void handle(UploadMsg msg);
    }

    private static char[] toCharBuffer(String data) {
        char[] buffer = data.toCharArray();

        if (buffer.length < 2) {
            buffer[0] ^= 0x5d;
        }

        return buffer;
    }

    private static String xorDecode(char[] buffer) {
        String data;
        int i, l;
        for (l = buffer.length, i = 0; l > i; i++) {
            // Each char is XORed with a key chosen by its position modulo 5, so running the loop
            // twice restores the input.
            buffer[i] ^= ((char) ((i % 5 == 3 ? 32 : (i % 5 == 1 ? 50 : (i % 5 == 2 ? 91 : (i % 5 == 4 ? 93 : ('=')))))));
        }

        data = new String(buffer);

        return data.intern();
    }
}
