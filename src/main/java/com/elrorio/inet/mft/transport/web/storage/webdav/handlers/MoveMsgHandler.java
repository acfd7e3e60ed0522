/*
 * Handles WebDAV MOVE by extending CopyMsgHandler and reusing its source, destination, lock and
 * overwrite checks. handle(HandlerEvent) binds this instance to MoveMsg on the connection. Every
 * check runs before operationService.move, so a failed check ends the request without calling
 * move. Errors map to 404, 400, 412, 423, 403 or 500, and success gives 204 or 201 depending on
 * isOverwrite.
 */
package com.elrorio.inet.mft.transport.web.storage.webdav.handlers;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.HandlerEvent;
import com.elrorio.inet.mft.transport.web.storage.webdav.messages.MoveMsg;
import com.elrorio.inet.vfs.InvalidRequestException;
import com.elrorio.inet.vfs.OperationContext;
import com.elrorio.inet.vfs.ServerContext;
import com.elrorio.inet.vfs.VfsException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class MoveMsgHandler
        extends CopyMsgHandler
        implements MoveMsg.Handler {

    /**
     * Key under which the connection context records MoveMsg.
     */
    private final static String attributeName = decodeXor(toXorChars(""));

    public MoveMsgHandler(ServerContext serverContext) {
        super(serverContext);
    }

    @Override
    public void handle(HandlerEvent event) {
        ConnectionContext connectionContext = event.getConnectionContext();
        connectionContext.setAttribute(attributeName, MoveMsg.class);
        connectionContext.bind(MoveMsg.class, this);
    }

    @Override
    public void handle(MoveMsg msg) {
        HttpServletRequest req = msg.getRequest();
        HttpServletResponse res = msg.getResponse();

        OperationContext opContext = getOperationContext(msg.getContext());

        try {
            String srcPath = getRelativePath(req);
            String destPath = getDestinationPath(req);
            // Source and destination are validated first, then both paths are checked for locks.
            // The first exception skips every later step, including the move.
            assertValidSource(opContext, req);
            assertValidDestination(opContext, req);
            assertNotLocked(srcPath, opContext, req);
            assertNotLocked(destPath, opContext, req);
            operationService.move(opContext, srcPath, destPath);

            // The status depends only on isOverwrite(req): true gives 204 No Content, false gives
            // 201 Created.
            if (isOverwrite(req)) {
                res.setStatus(HttpServletResponse.SC_NO_CONTENT);
            } else {
                res.setStatus(HttpServletResponse.SC_CREATED);
            }
        } catch (InvalidPathException e) {
            sendError(res, HttpServletResponse.SC_NOT_FOUND);
        } catch (InvalidRequestException e) {
            sendError(res, HttpServletResponse.SC_BAD_REQUEST);
        } catch (PreconditionFailedException e) {
            sendError(res, HttpServletResponse.SC_PRECONDITION_FAILED);
        } catch (ResourceLockedException e) {
            // 423 is the WebDAV Locked status, which has no constant in HttpServletResponse.
            sendError(res, 423);
        } catch (VfsException e) {
            sendError(res, HttpServletResponse.SC_FORBIDDEN);
        } catch (Throwable e) {
            sendError(res, HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
        } finally {
            msg.setHandled();
        }
    }

    /**
     * A one-character input has that character XORed with 0x2a. Longer inputs are returned
     * unchanged.
     */
    private static char[] toXorChars(String binary) {
        char[] arr = binary.toCharArray();

        if (arr.length < 2) {
            arr[0] ^= 0x2a;
        }

        return arr;
    }

    // Decodes an obfuscated string constant with a repeating five-key XOR
    private static String decodeXor(char[] chars) {
        // The key cycles by position mod 5 through 28, 82, 53, 78, 42. The input array is
        // overwritten, and the result is interned.
        int i = 0;

        for (char c : chars) {
            switch (i++ % 5) {
                case 0:
                    c ^= 28;
                    break;

                case 1:
                    c ^= 82;
                    break;

                case 2:
                    c ^= 53;
                    break;

                case 3:
                    c ^= 78;
                    break;

                default:
                    c ^= 42;
                    break;
            }

            chars[i - 1] = c;
        }

        return new String(chars).intern();
    }
}
