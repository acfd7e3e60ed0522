/*
 * Deletes one or more storage entries selected in the web interface. The connection event
 * registers this handler for DeleteMsg under the attribute key at index 4. For each request, the
 * paths are deleted in order through operationService using the session's operation context. A
 * success or error key is then placed on the result before the list view is rendered and the
 * message marked handled. A null path array sets an error key instead of attempting any deletion.
 */
package com.elrorio.inet.mft.transport.web.storage.http.handlers;

import com.elrorio.inet.HandlerEvent;
import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.inet.mft.transport.web.storage.http.messages.DeleteMsg;
import com.elrorio.inet.vfs.OperationContext;
import com.elrorio.inet.vfs.ServerContext;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.event.PermissionException;

public class DeleteMessageHandler extends AbstractMessageHandler implements DeleteMsg.Handler {

    /**
     * Positions 0, 1 and 3 are error keys, 2 is the summary success key for several paths, 4 names
     * the connection attribute, and 5 and 6 are the per-entry success keys for a directory and a
     * file.
     */
    private static final String[] messageKeys = {decodeKey(toXorChars("")),
            decodeKey(toXorChars("")),
            decodeKey(toXorChars("")), decodeKey(toXorChars("")),
            decodeKey(toXorChars("")), decodeKey(toXorChars("")),
            decodeKey(toXorChars(""))};

    public DeleteMessageHandler(ServerContext config) {
        super(config);
    }

    public void handle(HandlerEvent event) {
        ConnectionContext ctx = event.getConnectionContext();
        ctx.setAttribute(messageKeys[4], DeleteMsg.class);
        ctx.bind(DeleteMsg.class, this);
    }

    public void handle(DeleteMsg msg) {
        ConnectionContext ctx = msg.getSession();
        String[] pathes = msg.getPathes();
        ResponseResult result = msg.getResult();
        if (pathes != null) {
            delete(ctx, pathes, result);
        } else {
            result.setErrorKey(messageKeys[3]);
        }
        createListView(msg).render(msg.getRequest(), msg.getResponse());
        msg.setHandled();
    }

    private void delete(ConnectionContext ctx, String[] pathes, ResponseResult result) {
        try {
            OperationContext oc = getOperationContext(ctx);
            // An exception leaves this loop at once, so paths before the failing one stay deleted
            // and the paths after it are not tried.
            for (int i = 0; i < pathes.length; i++) {
                String path = pathes[i];
                delete(ctx, path, oc, result);
            }
            // With one path, only the per-entry key from the inner delete is set. With three
            // paths, three per-entry keys are set and then messageKeys[2] is set after the loop.
            if (pathes.length > 1) {
                result.setSuccessKey(messageKeys[2]);
            }
        } catch (PermissionException ex) {
            result.setErrorKey(messageKeys[1]);
        } catch (Exception e) {
            result.setErrorKey(messageKeys[0]);
        }
    }

    private void delete(ConnectionContext ctx, String path, OperationContext oc, ResponseResult result) throws Exception {
        VirtualFile vf = operationService.getFile(oc, path);
        // Whether the entry is a directory is read before deleteFile runs, while the file can
        // still be looked up.
        boolean locked = vf.isDirectory();
        operationService.deleteFile(oc, path, true);
        result.setSuccessKey(locked ? messageKeys[5] : messageKeys[6], path);
    }

    // obfuscating constants below

    private static char[] toXorChars(String k) {
        char[] chars = k.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 54;
        }
        return chars;
    }

    private static String decodeKey(char[] chars) {
        char[] buf = chars;
        // The mask cycles every five positions. For example, position 4 uses 54 and position 5
        // starts again at 120.
        for (int i = 0, n = buf.length; i < n; i++) {
            buf[i] ^= (char) (i % 5 == 0
                    ? 120 : (i % 5 == 1
                    ? 14 : (i % 5 == 2
                    ? 34 : (i % 5 == 3
                    ? 42 : 54))));
        }
        return new String(buf).intern();
    }
}
