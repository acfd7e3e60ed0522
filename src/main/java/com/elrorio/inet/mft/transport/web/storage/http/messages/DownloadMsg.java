/*
 * Represents a download request whose file path comes from the request parameters or, failing
 * that, from the request URL. A UrlPathHelper over the underlying request lets lookupPath
 * URL-decode the lookup path and keep only its last segment. getParametersString prefixes that
 * path with a decoded string, and accept dispatches the message to DownloadMsg.Handler.
 */
package com.elrorio.inet.mft.transport.web.storage.http.messages;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.inet.mft.transport.web.util.UrlPathHelper;
import com.elrorio.util.event.EventHandler;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class DownloadMsg extends WebHttpMsg {
    /**
     * Created in the constructor from context.getRequest and used only by lookupPath.
     */
    private UrlPathHelper pathHelper;

    /**
     * Index 0 prefixes the parameter text, index 1 is the charset name handed to URLDecoder, and
     * index 2 is the message name.
     */
    private static final String[] names = {xorDecode(toCharBuffer("")), xorDecode(toCharBuffer("")), xorDecode(toCharBuffer(""))};

    public DownloadMsg(RequestContext context, ResponseContext responseContext) {
        super(context, responseContext);

        this.pathHelper = new UrlPathHelper(context.getRequest());
    }

    @Override
    public String getName() {
        return names[2];
    }

    @Override
    public String getPath() {
        // A non-null parameter path from WebHttpMsg wins; the URL-based lookup runs only when that
        // path is null.
        String parameterPath = super.getPath();
        if (parameterPath != null) {
            return parameterPath;
        }

        return lookupPath();
    }

    @Override
    public String getParametersString() {
        return names[0] + getPath();
    }

    @Override
    protected void accept(EventHandler handler) {
        ((Handler) handler).handle(this);
    }

    private String lookupPath() {
        try {
            String lookupPath = URLDecoder.decode(this.pathHelper.lookupPathForRequest(), names[1]);
            // Only the text after the last separator is kept. If lastIndexOf returns -1, the
            // substring starts at 0 and the whole decoded path is kept.
            int lastSlash = lookupPath.lastIndexOf("");

            return lookupPath.substring(lastSlash + 1);
        }
        catch (UnsupportedEncodingException ignore) {
            return null;
        }
    }

    private static char[] toCharBuffer(final String s) {
        final char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 72;
        }

        return chars;
    }

    private static String xorDecode(final char[] chars) {
        XJmp:
        for (int j = 0, len = chars.length; j < len; ++j) {
            final char c = chars[j];

            switch (j % 5) {
                case 0: {
                    chars[j] = (char) (c ^ 114);
                    continue XJmp;
                }
                case 1: {
                    chars[j] = (char) (c ^ 74);
                    continue XJmp;
                }
                case 2: {
                    chars[j] = (char) (c ^ 87);
                    continue XJmp;
                }
                case 3: {
                    chars[j] = (char) (c ^ 14);
                    continue XJmp;
                }
                default: {
                    chars[j] = (char) (c ^ 72);
                    continue XJmp;
                }
            }
        }

        return new String(chars).intern();
    }

    public static interface Handler extends EventHandler {
        void handle(DownloadMsg downloadMsg);
    }
}
