/*
 * Handles copy requests for the WebDAV store. handle(HandlerEvent) binds CopyMsg messages on a
 * connection to this handler, and handle(CopyMsg) then validates the request and copies through
 * the shared operationService. The source must exist and the destination must be given. The
 * destination may already exist only when overwrite is requested, must differ from the source and
 * must not be locked. Directories are recreated and, at infinite depth, copied child by child,
 * while files are streamed. Each failure maps to an HTTP status, and the message is marked handled
 * on every path.
 */
package com.elrorio.inet.mft.transport.web.storage.webdav.handlers;

import com.elrorio.inet.HandlerEvent;
import com.elrorio.inet.mft.transport.web.storage.webdav.Depth;
import com.elrorio.inet.mft.transport.web.storage.webdav.messages.CopyMsg;
import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.vfs.OperationContext;
import com.elrorio.inet.vfs.BaseVfsException;
import com.elrorio.inet.vfs.ServerContext;
import com.elrorio.inet.vfs.InvalidRequestException;
import com.elrorio.inet.vfs.VfsException;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.FileInfo;
import com.elrorio.util.event.PermissionException;

import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class CopyMsgHandler extends AbstractMessageHandler implements CopyMsg.Handler {

    /**
     * Key under which handle(HandlerEvent) records the message class on the connection, computed
     * once at class load by the XOR helpers at the end of the class.
     */
    private static final String attributeKey = decodeXor(toXorChars(""));

    public CopyMsgHandler(ServerContext serverContext) {
        super(serverContext);
    }

    /**
     * Runs at connection setup: it stores CopyMsg.class under attributeKey and routes later
     * CopyMsg messages to handle(CopyMsg).
     */
    public void handle(HandlerEvent event) {
        ConnectionContext connectionContext = event.getConnectionContext();
        connectionContext.setAttribute(attributeKey, CopyMsg.class);
        connectionContext.bind(CopyMsg.class, this);
    }

    public void handle(CopyMsg copyMsg) {
        ConnectionContext connectionContext = copyMsg.getSession();
        HttpServletRequest request = copyMsg.getRequest();
        HttpServletResponse response = copyMsg.getResponse();
        OperationContext operationContext = getOperationContext(connectionContext);

        try {
            String sourcePath = getRelativePath(request);
            String destinationPath = getDestinationPath(request);

            // The checks run in this order, so a bad source gives 404 before any destination
            // problem (400, 412 or 403) and before a destination lock gives 423.
            assertValidSource(operationContext, request);
            assertValidDestination(operationContext, request);
            assertNotLocked(destinationPath, operationContext, request);

            // Both paths are resolved to VirtualFile objects only after every check has passed.
            Map<String, Integer> errorMap = copy(operationContext,
                    operationService.getFile(operationContext, sourcePath),
                    operationService.getFile(operationContext, destinationPath),
                    connectionContext, request);

            if (!errorMap.isEmpty()) {
                // per-resource errors are collected but not reported
            }
            // The status follows the overwrite flag, not whether the destination existed: with
            // overwrite the answer is 204, without it 201.
            if (isOverwrite(request)) {
                response.setStatus(HttpServletResponse.SC_NO_CONTENT);
            } else {
                response.setStatus(HttpServletResponse.SC_CREATED);
            }
        } catch (InvalidPathException e) {
            sendError(response, HttpServletResponse.SC_NOT_FOUND);
        } catch (InvalidRequestException e) {
            sendError(response, HttpServletResponse.SC_BAD_REQUEST);
        } catch (PreconditionFailedException e) {
            sendError(response, HttpServletResponse.SC_PRECONDITION_FAILED);
        } catch (ResourceLockedException e) {
            // 423 is the WebDAV Locked status, for which HttpServletResponse has no constant.
            sendError(response, 423);
        } catch (VfsException e) {
            // The same-path VfsException thrown by assertValidDestination ends up here as 403.
            sendError(response, HttpServletResponse.SC_FORBIDDEN);
        } catch (Throwable e) {
            // Any other failure, including runtime exceptions, becomes 500.
            sendError(response, HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
        } finally {
            // Marking the message handled in finally covers success and every error branch alike.
            copyMsg.setHandled();
        }
    }

    /**
     * Copies one resource, recursing into directories, and returns a map from destination path to
     * HTTP status for each resource that failed. Failures are recorded, not thrown, so one bad
     * child does not stop its siblings. For example, if directory A holds x and y and reading y
     * raises PermissionException, A and x are copied and the map holds y's destination path mapped
     * to 403.
     */
    private Map<String, Integer> copy(OperationContext operationContext, VirtualFile sourceFile,
                                      VirtualFile destinationFile, ConnectionContext connectionContext,
                                      HttpServletRequest req) {
        Map<String, Integer> errorMap = new HashMap<String, Integer>();
        try {
            if (sourceFile.isDirectory()) {
                // The destination directory is created before its children, so they have a parent
                // to be written into.
                operationService.createDirectory(operationContext, destinationFile.getPath());
                // Only infinite depth walks the listing, and Infinity is also the value passed as
                // the default. Any other depth leaves just the newly created directory.
                if (getDepth(req, Depth.Infinity) == Depth.Infinity) {
                    List<FileInfo> files = getDirListing(sourceFile.getPath(), connectionContext, req);
                    for (FileInfo fileInfo : files) {
                        // Each listed name is appended to the parent path on both sides, so the
                        // destination mirrors the source layout.
                        VirtualFile sourceChild = operationService.getFile(operationContext,
                                sourceFile.getPath() + "" + fileInfo.getName());
                        VirtualFile destChild = operationService.getFile(operationContext,
                                destinationFile.getPath() + "" + fileInfo.getName());
                        Map<String, Integer> m = copy(operationContext, sourceChild, destChild, connectionContext, req);
                        // Errors from deeper levels are merged into this level's map, keyed by
                        // destination path.
                        errorMap.putAll(m);
                    }
                }
                // Directories return here, so the streaming step below runs only for files.
                return errorMap;
            }

            // The stream opens at offset 0, so the whole file content is copied.
            InputStream is = operationService.openInputStream(operationContext, sourceFile, 0L);
            setFileContent(destinationFile, is, connectionContext);
        } catch (PermissionException e) {
            // Permission and VFS failures record 403 for this destination, and anything else
            // records 500.
            errorMap.put(destinationFile.getPath(), HttpServletResponse.SC_FORBIDDEN);
        } catch (VfsException e) {
            errorMap.put(destinationFile.getPath(), HttpServletResponse.SC_FORBIDDEN);
        } catch (Exception e) {
            errorMap.put(destinationFile.getPath(), HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
        }
        return errorMap;
    }

    /**
     * Throws InvalidPathException, which handle turns into 404, when the request has no relative
     * path or the path names nothing that exists.
     */
    protected void assertValidSource(OperationContext operationContext, HttpServletRequest request) throws BaseVfsException, InvalidPathException, ResourceLockedException {
        String sourcePath = getRelativePath(request);
        if (sourcePath == null) {
            throw new InvalidPathException();
        }
        if (!operationService.getFile(operationContext, sourcePath).exists()) {
            throw new InvalidPathException();
        }
    }

    /**
     * Throws InvalidRequestException (400) when no destination is given,
     * PreconditionFailedException (412) when the destination exists without overwrite, and
     * VfsException (403) when the destination equals the source.
     */
    protected void assertValidDestination(OperationContext operationContext, HttpServletRequest request) throws PreconditionFailedException, BaseVfsException, ResourceLockedException {
        String destinationPath = getDestinationPath(request);
        if (destinationPath == null) {
            throw new InvalidRequestException();
        }

        VirtualFile destinationFile = operationService.getFile(operationContext, destinationPath);
        if (destinationFile.exists() && !isOverwrite(request)) {
            throw new PreconditionFailedException();
        }

        // This check runs after the existence check, so copying a resource onto itself without
        // overwrite reports 412, not 403.
        if (destinationPath.equals(getRelativePath(request))) {
            throw new VfsException();
        }
    }

    /**
     * Returns the string's characters as a new array for decodeXor. A one-character input gets one
     * extra XOR first.
     */
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();

        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 44);
        }

        return chars;
    }

    /**
     * XORs each character in place with one of five keys chosen by its index modulo 5, then
     * returns the interned result. The array passed in is overwritten.
     */
    private static String decodeXor(char[] encrypted) {
        for (int i = 0; i < encrypted.length; i++) {
            int xorValue;

            switch (i % 5) {
            case 0:
                xorValue = 55;
                break;
            case 1:
                xorValue = 60;
                break;
            case 2:
                xorValue = 109;
                break;
            case 3:
                xorValue = 35;
                break;
            default:
                xorValue = 44;
            }

            encrypted[i] = (char) (encrypted[i] ^ xorValue);
        }

        return new String(encrypted).intern();
    }

    /**
     * Thrown by assertValidDestination and mapped to 412 by handle.
     */
    protected class PreconditionFailedException extends Exception {
    }

    /**
     * Thrown by assertValidSource and mapped to 404 by handle.
     */
    protected class InvalidPathException extends Exception {
    }

}
