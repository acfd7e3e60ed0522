/*
 * Answers OPTIONS once handle(HandlerEvent) has bound this instance to OptionsMsg. It looks up the
 * requested resource and adds three headers: a DAV compliance value, an Allow list built by
 * getAllowedMethods for that resource, and a third header whose value is the DAV_HEADER string. No
 * status is set on success, so the servlet default applies. Any failure, including the file
 * lookup, gives 500.
 */
package com.elrorio.inet.mft.transport.web.storage.webdav.handlers;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.HandlerEvent;
import com.elrorio.inet.mft.transport.web.storage.webdav.messages.OptionsMsg;
import com.elrorio.inet.vfs.OperationContext;
import com.elrorio.inet.vfs.ServerContext;
import com.elrorio.inet.vfs.VirtualFile;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class OptionsMsgHandler
        extends AbstractMessageHandler
        implements OptionsMsg.Handler {

    /**
     * Response header names, built at class load by decodeXor.
     */
    private static final String ALLOW_HEADER = decodeXor(toXorChars(""));
    private static final String MS_AUTHOR_VIA_HEADER = decodeXor(toXorChars(""));
    private static final String DAV_HEADER = decodeXor(toXorChars(""));

    /**
     * Index 0 is the attribute key for OptionsMsg, and index 1 is the value sent in the DAV
     * header.
     */
    private final static String[] optionsStrings = new String[]{
            /* 0 */ decodeXor(toXorChars("")),
            /* 1 */ decodeXor(toXorChars("")),
    };

    public OptionsMsgHandler(ServerContext serverContext) {
        super(serverContext);
    }

    @Override
    public void handle(HandlerEvent event) {
        ConnectionContext connectionContext = event.getConnectionContext();
        connectionContext.setAttribute(optionsStrings[0], OptionsMsg.class);
        connectionContext.bind(OptionsMsg.class, this);
    }

    @Override
    public void handle(OptionsMsg msg) {
        HttpServletRequest req = msg.getRequest();
        HttpServletResponse res = msg.getResponse();

        try {
            String srcPath = getRelativePath(req);
            OperationContext context = getOperationContext(msg.getContext());
            // The resolved file goes to getAllowedMethods, so the Allow header reflects this
            // resource. A lookup failure here becomes 500, not 403 as in the other handlers.
            VirtualFile virtualFile = operationService.getFile(context, srcPath);
            res.addHeader(DAV_HEADER, optionsStrings[1]);
            String allow = getAllowedMethods(virtualFile);
            res.addHeader(ALLOW_HEADER, allow);
            // The value is the DAV_HEADER constant itself, not a separate string.
            res.addHeader(MS_AUTHOR_VIA_HEADER, DAV_HEADER);
        } catch (Throwable e) {
            sendError(res, HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
        } finally {
            msg.setHandled();
        }
    }

    /**
     * A one-character input has that character XORed with 0x63. Longer inputs are returned
     * unchanged.
     */
    private static char[] toXorChars(String binary) {
        char[] arr = binary.toCharArray();

        if (arr.length < 2) {
            arr[0] ^= 0x63;
        }

        return arr;
    }

    // Decodes an obfuscated string constant with a repeating five-key XOR
    private static String decodeXor(char[] chars) {
        // The key is chosen by position mod 5 (52, 95, 71, 42, 99). Decoded characters replace the
        // input in place, and the result is interned.
        int i = 0;

        for (char c : chars) {
            switch (i++ % 5) {
                case 0:
                    c ^= 52;
                    break;

                case 1:
                    c ^= 95;
                    break;

                case 2:
                    c ^= 71;
                    break;

                case 3:
                    c ^= 42;
                    break;

                default:
                    c ^= 99;
                    break;
            }

            chars[i - 1] = c;
        }

        return new String(chars).intern();
    }
}
