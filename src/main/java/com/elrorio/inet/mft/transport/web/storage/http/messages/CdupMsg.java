/*
 * Represents a request to move up one directory, carried as a WebHttpMsg built from the request
 * and response contexts. A handler receives it through accept, which casts to the nested Handler
 * and calls handle with this message. getName returns a constant decoded when the class loads.
 */
package com.elrorio.inet.mft.transport.web.storage.http.messages;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.util.event.EventHandler;

public class CdupMsg extends WebHttpMsg {
    private static final String name = xorDecode(toCharBuffer(""));

    public CdupMsg(RequestContext context, ResponseContext responseContext) {
        super(context, responseContext);
    }

    @Override
    public String getName() {
        return name;
    }

    /**
     * A handler that does not implement CdupMsg.Handler makes the cast throw ClassCastException.
     */
    @Override
    protected void accept(EventHandler handler) {
        ((Handler) handler).handle(this);
    }

    private static char[] toCharBuffer(final String s) {
        final char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 107;
        }

        return chars;
    }

    /**
     * Keys cycle with period five over the positions, and the last case needs no continue because
     * it ends the switch. Interning makes equal results share one instance.
     */
    private static String xorDecode(final char[] chars) {
        XJmp:
        for (int j = 0, len = chars.length; j < len; ++j) {
            final char c = chars[j];

            switch (j % 5) {
                case 0: {
                    chars[j] = (char) (c ^ 110);
                    continue XJmp;
                }
                case 1: {
                    chars[j] = (char) (c ^ 7);
                    continue XJmp;
                }
                case 2: {
                    chars[j] = (char) (c ^ 47);
                    continue XJmp;
                }
                case 3: {
                    chars[j] = (char) (c ^ 48);
                    continue XJmp;
                }
                default: {
                    chars[j] = (char) (c ^ 107);
                    continue XJmp;
                }
            }
        }

        return new String(chars).intern();
    }

    public static interface Handler extends EventHandler {
        void handle(CdupMsg cdupMsg);
    }
}
