/*
 * Handles WebDAV MKCOL after handle(HandlerEvent) binds this instance to MkcolMsg on the
 * connection. Each request resolves the target path, checks the parent, and then either refuses
 * because something readable already exists or creates a directory through operationService. An
 * existing resource gives 405 plus an Allow header from getAllowedMethods.
 * ResourceNotExistsException gives 409, VfsException 403, any other failure 500, and success 201.
 */
package com.elrorio.inet.mft.transport.web.storage.webdav.handlers;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.HandlerEvent;
import com.elrorio.inet.mft.transport.web.storage.webdav.messages.MkcolMsg;
import com.elrorio.inet.vfs.OperationContext;
import com.elrorio.inet.vfs.PathUtils;
import com.elrorio.inet.vfs.ServerContext;
import com.elrorio.inet.vfs.VfsException;
import com.elrorio.inet.vfs.VirtualFile;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class MkcolMsgHandler
        extends AbstractMessageHandler
        implements MkcolMsg.Handler {

    /**
     * attributeName is the key under which the connection context records MkcolMsg. ALLOW_HEADER
     * names the header sent with a 405.
     */
    private final static String attributeName = decodeXor(toXorChars(""));
    private final static String ALLOW_HEADER = decodeXor(toXorChars(""));

    public MkcolMsgHandler(ServerContext serverContext) {
        super(serverContext);
    }

    @Override
    public void handle(HandlerEvent event) {
        ConnectionContext connectionContext = event.getConnectionContext();
        connectionContext.setAttribute(attributeName, MkcolMsg.class);
        connectionContext.bind(MkcolMsg.class, this);
    }

    @Override
    public void handle(MkcolMsg msg) {
        HttpServletRequest req = msg.getRequest();
        HttpServletResponse res = msg.getResponse();

        OperationContext opContext = getOperationContext(msg.getContext());

        try {
            String srcPath = getRelativePath(req);
            String parentPath = PathUtils.parentPath(srcPath);

            // The parent is checked before the target is looked up. A ResourceNotExistsException
            // raised here becomes 409 Conflict below.
            assertExists(parentPath, opContext);

            VirtualFile dir = operationService.getFile(opContext, srcPath);

            // A readable target counts as already existing. It is refused with 405, and the Allow
            // header lists what the resource accepts.
            if (dir.isReadable()) {
                String allow = getAllowedMethods(dir);
                res.addHeader(ALLOW_HEADER, allow);
                sendError(res, HttpServletResponse.SC_METHOD_NOT_ALLOWED);
            } else {
                // The directory is created at the resolved file's own path, not the raw srcPath.
                operationService.createDirectory(opContext, dir.getPath());
                res.setStatus(HttpServletResponse.SC_CREATED);
            }
        } catch (ResourceNotExistsException e) {
            sendError(res, HttpServletResponse.SC_CONFLICT);
        } catch (VfsException e) {
            sendError(res, HttpServletResponse.SC_FORBIDDEN);
        } catch (Throwable e) {
            sendError(res, HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
        } finally {
            msg.setHandled();
        }
    }

    /**
     * A one-character input has that character XORed with 0x56. Longer inputs are returned
     * unchanged.
     */
    private static char[] toXorChars(String binary) {
        char[] arr = binary.toCharArray();

        if (arr.length < 2) {
            arr[0] ^= 0x56;
        }

        return arr;
    }

    // Decodes an obfuscated string constant with a repeating five-key XOR
    private static String decodeXor(char[] chars) {
        // The key is chosen by position mod 5 (87, 70, 38, 108, 86). Results are written back into
        // the input array, and the string is interned.
        int i = 0;

        for (char c : chars) {
            switch (i++ % 5) {
                case 0:
                    c ^= 87;
                    break;

                case 1:
                    c ^= 70;
                    break;

                case 2:
                    c ^= 38;
                    break;

                case 3:
                    c ^= 108;
                    break;

                default:
                    c ^= 86;
                    break;
            }

            chars[i - 1] = c;
        }

        return new String(chars).intern();
    }
}
