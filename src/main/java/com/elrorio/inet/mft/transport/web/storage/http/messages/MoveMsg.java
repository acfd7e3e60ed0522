/*
 * Represents a move request. The sources are the paths from WebHttpMsg.getPathes, and the
 * destination is a single request parameter. getParametersString formats both into one text
 * through a decoded format string. isValid lets a StorageValidator judge the message against the
 * shared result, and accept dispatches the message to MoveMsg.Handler.
 */
package com.elrorio.inet.mft.transport.web.storage.http.messages;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.inet.mft.transport.web.storage.http.handlers.StorageValidator;
import com.elrorio.util.ArrayTools;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventHandler;

public class MoveMsg extends WebHttpMsg {
    /**
     * Index 0 is the format string that receives the sources and the destination, index 1 is the
     * name, and index 2 is the key of the destination parameter.
     */
    private static final String names[] = {xorDecode(toCharBuffer("")), xorDecode(toCharBuffer("")), xorDecode(toCharBuffer(""))};

    public MoveMsg(RequestContext context, ResponseContext responseContext) {
        super(context, responseContext);
    }

    @Override
    public String getName() {
        return names[1];
    }

    @Override
    public String getParametersString() {
        int nextAvailable = WebHttpMsg.sortCounter;
        // ArrayTools.toString renders the source array as one string, which fills the first format
        // argument; the destination fills the second.
        String result = String.format(names[0], ArrayTools.toString(getSources()), getDestination());

        if (AbstractEvent.breakRequested != 0) {
            WebHttpMsg.sortCounter = nextAvailable + 1;
        }

        return result;
    }

    public String[] getSources() {
        // Returns the same array that getPathes returns.
        return getPathes();
    }

    public String getDestination() {
        return requestContext.getParameter(names[2], "");
    }

    @Override
    protected void accept(EventHandler handler) {
        ((Handler) handler).handle(this);
    }

    /**
     * Validation runs before the success flag is read, so the answer reflects the result after
     * validate has acted on it.
     */
    public boolean isValid(StorageValidator validator) {
        validator.validate(this, getResult());

        return getResult().isSuccess();
    }

    private static char[] toCharBuffer(final String s) {
        final char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 88;
        }

        return chars;
    }

    private static String xorDecode(final char[] chars) {
        XJmp:
        for (int j = 0, len = chars.length; j < len; ++j) {
            final char c = chars[j];

            switch (j % 5) {
                case 0: {
                    chars[j] = (char) (c ^ 111);
                    continue XJmp;
                }
                case 1: {
                    chars[j] = (char) (c ^ 88);
                    continue XJmp;
                }
                case 2: {
                    chars[j] = (char) (c ^ 126);
                    continue XJmp;
                }
                case 3: {
                    chars[j] = (char) (c ^ 120);
                    continue XJmp;
                }
                default: {
                    chars[j] = (char) (c ^ 88);
                    continue XJmp;
                }
            }
        }

        return new String(chars).intern();
    }

    public static interface Handler extends EventHandler {
        void handle(MoveMsg moveMsg);
    }

}
