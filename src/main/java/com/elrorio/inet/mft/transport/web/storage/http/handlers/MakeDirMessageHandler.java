/*
 * Creates a directory in web storage on request. The connection event binds this handler to
 * MakeDirMsg under the key at index 0. Each request is validated first; only when the result is
 * still successful is operationService asked to create the directory. The list view is then
 * rendered whatever the outcome, and the message marked handled.
 */
package com.elrorio.inet.mft.transport.web.storage.http.handlers;

import com.elrorio.inet.HandlerEvent;
import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.inet.mft.transport.web.storage.http.messages.MakeDirMsg;
import com.elrorio.inet.vfs.OperationContext;
import com.elrorio.inet.vfs.ServerContext;
import com.elrorio.inet.vfs.VfsException;
import com.elrorio.inet.vfs.VfsSecurityException;
import com.elrorio.util.StringTools;

public class MakeDirMessageHandler extends AbstractMessageHandler implements MakeDirMsg.Handler {

    /**
     * Positions: 0 is the connection attribute, 1, 2 and 4 are creation errors, 3 is the success
     * key taking the path, and 5 is the empty-path error.
     */
    private final static String[] messageKeys = {decodeKey(toXorChars("")),
            decodeKey(toXorChars("")),
            decodeKey(toXorChars("")),decodeKey(toXorChars("")),
            decodeKey(toXorChars("")),decodeKey(toXorChars(""))};

    public MakeDirMessageHandler(ServerContext config) {
        super(config);
    }

    public void handle(HandlerEvent event) {
        ConnectionContext ctx = event.getConnectionContext();
        ctx.setAttribute(messageKeys[0], MakeDirMsg.class);
        ctx.bind(MakeDirMsg.class, this);
    }

    public void handle(MakeDirMsg msg) {
        RequestContext ctx = msg.getRequestContext();
        ResponseResult result = msg.getResult();
        // Validation reports only through the result, so the isSuccess check below is what blocks
        // creation for an empty path.
        validate(msg, result);
        if (result.isSuccess()) {
            String path = msg.getPath();
            makeDirectory(path, ctx, result);
        }
        createListView(msg).render(msg.getRequest(), msg.getResponse());
        msg.setHandled();
    }

    private void validate(MakeDirMsg msg, ResponseResult result) {
        if (!StringTools.isValidString(msg.getPath())) {
            result.setErrorKey(messageKeys[5]);
        }
    }

    private void makeDirectory(String path, RequestContext ctx, ResponseResult result) {
        try {
            OperationContext oc = getOperationContext(ctx.getSession());
            operationService.makeDirectory(oc, path);
            // The success key is set only after makeDirectory returns without throwing.
            result.setSuccessKey(messageKeys[3], path);
        } catch (VfsSecurityException ex) {
            result.setErrorKey(messageKeys[2]);
        } catch (VfsException ex) {
            result.setErrorKey(messageKeys[1]);
        } catch (Exception e) {
            result.setErrorKey(messageKeys[4]);
        }
    }

    // obfuscating constants below

    private static char[] toXorChars(String k) {
        char[] chars = k.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 84;
        }
        return chars;
    }

    private static String decodeKey(char[] chars) {
        char[] buf = chars;
        // The mask is chosen by position mod 5. For example, position 2 uses 4.
        for (int i = 0, n = buf.length; i < n; i++) {
            buf[i] ^= (char) (i % 5 == 0
                    ? 120 : (i % 5 == 1
                    ? 120 : (i % 5 == 2
                    ? 4 : (i % 5 == 3
                    ? 1 : 84))));
        }
        return new String(buf).intern();
    }
}
