/*
 * Represents a delete request over one or more paths taken from WebHttpMsg.getPathes.
 * getParametersString joins those paths into a text that begins with a decoded prefix, and accept
 * dispatches the message to DeleteMsg.Handler. The message name and that prefix are decoded once
 * at class load.
 */
package com.elrorio.inet.mft.transport.web.storage.http.messages;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.util.event.EventHandler;

public class DeleteMsg extends WebHttpMsg {
    /**
     * Index 0 is the name returned by getName and index 1 is the prefix of the parameter text.
     */
    private static final String[] names = {xorDecode(toCharBuffer("")), xorDecode(toCharBuffer(""))};

    public DeleteMsg(RequestContext context, ResponseContext responseContext) throws Exception {
        super(context, responseContext);
    }

    @Override
    public String getName() {
        return names[0];
    }

    @Override
    public String getParametersString() {
        int nextAvailable = WebHttpMsg.sortCounter;

        // The buffer starts from the prefix. A null path array leaves just the prefix, and an
        // empty array does the same because the loop never runs.
        StringBuffer buffer = new StringBuffer(names[1]);
        String[] pathes = getPathes();
        if (pathes != null) {
            for (int j = 0; j < pathes.length; ++j) {
                // The separator goes only between entries: for paths a and b the buffer gets the
                // prefix, then a, the separator, and b.
                if (j > 0) {
                    buffer.append("");
                }
                buffer.append(pathes[j]);

                if (nextAvailable != 0) {
                    break;
                }
            }
        }

        return buffer.toString();
    }

    @Override
    protected void accept(EventHandler handler) {
        ((Handler) handler).handle(this);
    }

    private static char[] toCharBuffer(final String s) {
        final char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 54;
        }

        return chars;
    }

    /**
     * Positions 0 to 4 use five different XOR keys, and the cycle restarts at position 5.
     */
    private static String xorDecode(final char[] chars) {
        XJmp:
        for (int j = 0, len = chars.length; j < len; ++j) {
            final char c = chars[j];

            switch (j % 5) {
                case 0: {
                    chars[j] = (char) (c ^ 105);
                    continue XJmp;
                }
                case 1: {
                    chars[j] = (char) (c ^ 119);
                    continue XJmp;
                }
                case 2: {
                    chars[j] = (char) (c ^ 125);
                    continue XJmp;
                }
                case 3: {
                    chars[j] = (char) (c ^ 36);
                    continue XJmp;
                }
                default: {
                    chars[j] = (char) (c ^ 54);
                    continue XJmp;
                }
            }
        }

        return new String(chars).intern();
    }

    public static interface Handler extends EventHandler {
        void handle(DeleteMsg deleteMsg);
    }
}
