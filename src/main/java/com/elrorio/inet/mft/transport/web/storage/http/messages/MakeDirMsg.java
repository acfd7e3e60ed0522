/*
 * Represents a make-directory request whose target is the path from WebHttpMsg.getPath. It
 * supplies a name and a parameter text made of a decoded prefix plus that path, and hands itself
 * to MakeDirMsg.Handler through accept. Both strings sit in names and are decoded once when the
 * class loads.
 */
package com.elrorio.inet.mft.transport.web.storage.http.messages;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.util.event.EventHandler;

public class MakeDirMsg extends WebHttpMsg {
    /**
     * Index 0 is the name and index 1 is the prefix for getParametersString.
     */
    private static final String[] names = {xorDecode(toCharBuffer("")), xorDecode(toCharBuffer(""))};

    public MakeDirMsg(RequestContext context, ResponseContext responseContext) throws Exception {
        super(context, responseContext);
    }

    @Override
    public String getName() {
        return names[0];
    }

    @Override
    public String getParametersString() {
        // String concatenation turns a null path into the text null after the prefix instead of
        // failing.
        return names[1] + getPath();
    }

    @Override
    protected void accept(EventHandler handler) {
        ((Handler) handler).handle(this);
    }

    private static char[] toCharBuffer(final String s) {
        final char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 87;
        }

        return chars;
    }

    /**
     * For a five-char array each of the five keys is used once; a sixth char would reuse the first
     * key.
     */
    private static String xorDecode(final char[] chars) {
        XJmp:
        for (int j = 0, len = chars.length; j < len; ++j) {
            final char c = chars[j];

            switch (j % 5) {
                case 0: {
                    chars[j] = (char) (c ^ 39);
                    continue XJmp;
                }
                case 1: {
                    chars[j] = (char) (c ^ 26);
                    continue XJmp;
                }
                case 2: {
                    chars[j] = (char) (c ^ 89);
                    continue XJmp;
                }
                case 3: {
                    chars[j] = (char) (c ^ 79);
                    continue XJmp;
                }
                default: {
                    chars[j] = (char) (c ^ 87);
                }
            }
        }

        return new String(chars).intern();
    }

    public static interface Handler extends EventHandler {
        void handle(MakeDirMsg makeDirMsg);
    }
}
