/*
 * Handles delete requests for the WebDAV store. handle(HandlerEvent) binds DeleteMsg messages to
 * this handler, and each DeleteMsg resolves the request path through operationService. The lock
 * check comes first, so a locked path answers 423 even when nothing exists there. An existing
 * resource is deleted and answers 204, a missing one 404, other VFS errors 403 and anything else
 * 500. The message is marked handled on every path.
 */
package com.elrorio.inet.mft.transport.web.storage.webdav.handlers;

import com.elrorio.inet.HandlerEvent;
import com.elrorio.inet.mft.transport.web.storage.webdav.messages.DeleteMsg;
import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.vfs.OperationContext;
import com.elrorio.inet.vfs.ServerContext;
import com.elrorio.inet.vfs.VfsException;
import com.elrorio.inet.vfs.VirtualFile;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class DeleteMsgHandler extends AbstractMessageHandler implements DeleteMsg.Handler {

    /**
     * Key under which handle(HandlerEvent) records DeleteMsg.class on the connection, computed
     * once at class load by the XOR helpers below.
     */
    private static final String attributeKey = decodeXor(toXorChars(""));

    public DeleteMsgHandler(ServerContext serverContext) {
        super(serverContext);
    }

    /**
     * Runs at connection setup and routes later DeleteMsg messages to handle(DeleteMsg).
     */
    public void handle(HandlerEvent event) {
        ConnectionContext connectionContext = event.getConnectionContext();
        connectionContext.setAttribute(attributeKey, DeleteMsg.class);
        connectionContext.bind(DeleteMsg.class, this);
    }

    public void handle(DeleteMsg deleteMsg) {
        HttpServletRequest request = deleteMsg.getRequest();
        HttpServletResponse response = deleteMsg.getResponse();
        OperationContext operationContext = getOperationContext(deleteMsg.getSession());

        try {
            String path = getRelativePath(request);

            // The lock check runs before the resource is even looked up.
            assertNotLocked(path, operationContext, request);

            VirtualFile file = operationService.getFile(operationContext, path);
            if (file.exists()) {
                // The delete uses the path as resolved by getFile, not the raw request path.
                operationService.deleteFile(operationContext, file.getPath(), true);
                response.setStatus(HttpServletResponse.SC_NO_CONTENT);
                // Returning skips the 404 below, while finally still marks the message handled.
                return;
            }
            // Reached only when nothing exists at the path.
            response.sendError(HttpServletResponse.SC_NOT_FOUND);
        } catch (ResourceLockedException e) {
            // 423 is the WebDAV Locked status, which has no HttpServletResponse constant.
            sendError(response, 423);
        } catch (VfsException e) {
            sendError(response, HttpServletResponse.SC_FORBIDDEN);
        } catch (Throwable e) {
            sendError(response, HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
        } finally {
            deleteMsg.setHandled();
        }
    }

    /**
     * Returns the characters for decodeXor, with one extra XOR for one-character input.
     */
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();

        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 25);
        }

        return chars;
    }

    /**
     * XORs each character in place with a key chosen by its index modulo 5 and returns the
     * interned string.
     */
    private static String decodeXor(char[] encrypted) {
        for (int i = 0; i < encrypted.length; i++) {
            int xorValue;

            switch (i % 5) {
            case 0:
                xorValue = 117;
                break;
            case 1:
                xorValue = 92;
                break;
            case 2:
                xorValue = 54;
                break;
            case 3:
                xorValue = 120;
                break;
            default:
                xorValue = 25;
            }

            encrypted[i] = (char) (encrypted[i] ^ xorValue);
        }

        return new String(encrypted).intern();
    }

}
