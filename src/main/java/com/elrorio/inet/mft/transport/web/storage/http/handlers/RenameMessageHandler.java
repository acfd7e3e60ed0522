/*
 * Renames a single storage entry from a source path to a target path. The connection event binds
 * this handler to RenameMsg under the key at index 0. validate runs first, and the rename is
 * attempted only if the result is still successful. The list view is always rendered afterwards
 * and the message marked handled.
 */
package com.elrorio.inet.mft.transport.web.storage.http.handlers;

import com.elrorio.inet.HandlerEvent;
import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.inet.mft.transport.web.storage.http.messages.RenameMsg;
import com.elrorio.inet.vfs.OperationContext;
import com.elrorio.inet.vfs.ServerContext;
import com.elrorio.inet.vfs.VfsException;
import com.elrorio.util.StringTools;

public class RenameMessageHandler extends AbstractMessageHandler implements RenameMsg.Handler {

    /**
     * Position 0 names the connection attribute, 2 is the success key taking source and target, 1
     * and 3 are rename errors, and 4 is the missing-argument error.
     */
    private final static String[] messageKeys = {decodeKey(toXorChars("")), decodeKey(toXorChars("")),
            decodeKey(toXorChars("")),
            decodeKey(toXorChars("")), decodeKey(toXorChars(""))};

    public RenameMessageHandler(ServerContext config) {
        super(config);
    }

    public void handle(HandlerEvent event) {
        ConnectionContext ctx = event.getConnectionContext();
        ctx.setAttribute(messageKeys[0], RenameMsg.class);
        ctx.bind(RenameMsg.class, this);
    }

    public void handle(RenameMsg msg) {
        RequestContext ctx = msg.getRequestContext();
        ResponseResult result = msg.getResult();
        // Validation writes only to the result, and the isSuccess check below is what stops the
        // rename.
        validate(msg, result);
        if (result.isSuccess()) {
            String source = msg.getSource();
            String target = msg.getTarget();
            rename(source, target, ctx, result);
        }
        createListView(msg).render(msg.getRequest(), msg.getResponse());
        msg.setHandled();
    }

/**
 * Both source and target must be valid strings. Either one missing sets the same error key.
 */
private void validate(RenameMsg msg, ResponseResult result) {
    if (!StringTools.isValidString(msg.getSource()) || !StringTools.isValidString(msg.getTarget())) {
        result.setErrorKey(messageKeys[4]);
    }
}

    private void rename(String source, String target, RequestContext ctx, ResponseResult result) {
        try {
            OperationContext oc = getOperationContext(ctx.getSession());
            operationService.rename(oc, source, target);
            // The success key carries both the source and target paths for the message.
            result.setSuccessKey(messageKeys[2], source, target);
        } catch (VfsException ex) {
            result.setErrorKey(messageKeys[1]);
        } catch (Exception e) {
            result.setErrorKey(messageKeys[3]);
        }
    }

    // obfuscating constants below

    private static char[] toXorChars(String k) {
        char[] chars = k.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 27;
        }
        return chars;
    }

    private static String decodeKey(char[] chars) {
        char[] buf = chars;
        // The mask is chosen by position mod 5. For example, position 4 uses 27.
        for (int i = 0, n = buf.length; i < n; i++) {
            buf[i] ^= (char) (i % 5 == 0
                    ? 84 : (i % 5 == 1
                    ? 5 : (i % 5 == 2
                    ? 40 : (i % 5 == 3
                    ? 121 : 27))));
        }
        return new String(buf).intern();
    }
}
