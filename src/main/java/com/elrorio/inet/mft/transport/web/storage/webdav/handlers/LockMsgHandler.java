/*
 * Answers WebDAV LOCK and UNLOCK requests once handle(HandlerEvent) has bound this instance to
 * both message types on the connection context. A LOCK with no body and the header named by
 * lockStrings[2] is a refresh: the lock already stored for the path gets a new timeout if its
 * token matches getIfLockToken. Any other LOCK creates the target as an empty file when it is
 * missing, takes a lock through operationService, then sets timeout, scope, type and owner from
 * the request. Inner DavResponseWriter subclasses write the lock discovery XML, and each failure
 * type maps to its own HTTP status code.
 */
package com.elrorio.inet.mft.transport.web.storage.webdav.handlers;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.HandlerEvent;
import com.elrorio.inet.ftp.StreamTransfer;
import com.elrorio.inet.ftp.transfer.TransferEvent;
import com.elrorio.inet.ftp.transfer.TransferException;
import com.elrorio.inet.ftp.transfer.TransferListener;
import com.elrorio.inet.mft.subsystems.transport.TransportFileSystem;
import com.elrorio.inet.mft.transport.web.storage.webdav.Depth;
import com.elrorio.inet.mft.transport.web.storage.webdav.Lock;
import com.elrorio.inet.mft.transport.web.storage.webdav.messages.LockMsg;
import com.elrorio.inet.mft.transport.web.storage.webdav.messages.UnlockMsg;
import com.elrorio.inet.mft.transport.web.storage.webdav.protocol.DavResponseWriter;
import com.elrorio.inet.mft.transport.web.storage.webdav.protocol.LockDiscoveryProperty;
import com.elrorio.inet.mft.transport.web.storage.webdav.protocol.PropElement;
import com.elrorio.inet.mft.transport.web.storage.webdav.protocol.XmlElement;
import com.elrorio.inet.mft.transport.web.storage.webdav.util.DomTools;
import com.elrorio.inet.mft.transport.web.storage.webdav.util.XMLWriter;
import com.elrorio.inet.vfs.BaseVfsException;
import com.elrorio.inet.vfs.OperationContext;
import com.elrorio.inet.vfs.VfsException;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.IOTools;
import com.elrorio.util.Time;
import com.elrorio.util.Timeout;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.servlet.ServletInputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.w3c.dom.Element;

public class LockMsgHandler
        extends AbstractMessageHandler
        implements LockMsg.Handler, UnlockMsg.Handler {

    /**
     * Lock lifetime in milliseconds (60 seconds), used by createLock when the request has no
     * usable timeout header.
     */
    private static final long DEFAULT_TIMEOUT = 60000L;

    /**
     * Header and element names, each built at class load by decodeXor. Methods reference them by
     * index, so reordering entries changes which header or element each method reads.
     */
    private static final String[] lockStrings = new String[]{
            /* 0 */ decodeXor(toXorChars("")),
            /* 1 */ decodeXor(toXorChars("")),
            /* 2 */ decodeXor(toXorChars("")),
            /* 3 */ decodeXor(toXorChars("")),
            /* 4 */ decodeXor(toXorChars("")),
            /* 5 */ decodeXor(toXorChars("")),
            /* 6 */ decodeXor(toXorChars("")),
            /* 7 */ decodeXor(toXorChars("")),
    };

    public LockMsgHandler(TransportFileSystem transportFileSystem) {
        super(transportFileSystem);
    }

    @Override
    public void handle(HandlerEvent event) {
        // Each message type is recorded under an attribute key and bound to this instance, so the
        // connection sends both LockMsg and UnlockMsg to the handle overloads below.
        ConnectionContext connectionContext = event.getConnectionContext();
        connectionContext.setAttribute(lockStrings[1], LockMsg.class);
        connectionContext.bind(LockMsg.class, this);
        connectionContext.setAttribute(lockStrings[0], UnlockMsg.class);
        connectionContext.bind(UnlockMsg.class, this);
    }

    /**
     * Catch order sets the status: PreconditionFailedException gives 412, any other VfsException
     * gives 403 and anything else gives 500. setHandled runs in finally, so the message is marked
     * handled even after an error.
     */
    @Override
    public void handle(LockMsg msg) {
        HttpServletRequest req = msg.getRequest();
        HttpServletResponse res = msg.getResponse();

        OperationContext opContext = getOperationContext(msg.getContext());

        try {
            // The refresh check comes first, so a refresh never creates a file, even for a missing
            // path.
            if (isRefreshLock(req)) {
                Lock lock = refreshLock(req, opContext);
                renderRefreshLockResponse(res, lock);
                return;
            }
            String srcPath = getRelativePath(req);
            boolean created = false;
            // A missing resource is created empty before locking so the lock has a file to attach
            // to, and the response becomes 201 instead of 200.
            if (!exist(opContext, srcPath)) {
                createEmptyFile(opContext, srcPath);
                created = true;
            }
            Lock lock = createLock(req, opContext);
            renderLockResponse(res, lock, created);
        } catch (PreconditionFailedException e) {
            sendError(res, HttpServletResponse.SC_PRECONDITION_FAILED);
        } catch (VfsException e) {
            sendError(res, HttpServletResponse.SC_FORBIDDEN);
        } catch (Throwable e) {
            sendError(res, HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
        } finally {
            msg.setHandled();
        }
    }

    /**
     * A request with no lock token gives 400, LockConflictException gives 409, VfsException gives
     * 403 and other failures give 500. Success returns 204 with no body.
     */
    @Override
    public void handle(UnlockMsg msg) {
        HttpServletRequest req = msg.getRequest();
        HttpServletResponse res = msg.getResponse();

        OperationContext opContext = getOperationContext(msg.getContext());

        try {
            assertValidLockToken(req);
            unlock(opContext, getRelativePath(req), getLockToken(req));
            renderUnlockResponse(res);
        } catch (InvalidTokenException e) {
            sendError(res, HttpServletResponse.SC_BAD_REQUEST);
        } catch (LockConflictException e) {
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
     * A refresh always answers 200 through RefreshLockResponseWriter, which writes the same XML
     * body but sets no headers.
     */
    private void renderRefreshLockResponse(HttpServletResponse res, Lock lock) throws IOException {
        RefreshLockResponseWriter lockResponseWriter = new RefreshLockResponseWriter(lock);
        lockResponseWriter.write(res);
    }

    private void renderLockResponse(HttpServletResponse res, Lock lock, boolean created) throws IOException {
        int code = created ? HttpServletResponse.SC_CREATED : HttpServletResponse.SC_OK;
        LockResponseWriter lockResponseWriter = new LockResponseWriter(lock, code);
        lockResponseWriter.write(res);
    }

    private void renderUnlockResponse(HttpServletResponse res) throws IOException {
        DavResponseWriter davResponseWriter = new DavResponseWriter(HttpServletResponse.SC_NO_CONTENT);
        davResponseWriter.write(res);
    }

    /**
     * Depth defaults to Infinity and timeout to DEFAULT_TIMEOUT. Whatever operationService
     * returns, timeout, scope and type are then overwritten, so every lock made here is exclusive
     * and write-only.
     */
    private Lock createLock(HttpServletRequest req, OperationContext context) throws Exception {
        String srcPath = getRelativePath(req);
        Depth depth = getDepth(req, Depth.Infinity);
        long timeout = getTimeout(req, DEFAULT_TIMEOUT);

        Lock lock = operationService.lock(context, srcPath, depth);
        lock.timeout = new Timeout(timeout);
        lock.scope = Lock.Scope.Exclusive;
        lock.type = Lock.Type.Write;

        // getContentLength is -1 when the length is unknown, so only bodies with a declared
        // positive length are parsed for an owner.
        if (req.getContentLength() > 0) {
            ServletInputStream inputStream = null;

            try {
                inputStream = req.getInputStream();
                // The owner's text is copied only when the nested element named by lockStrings[5]
                // is found. Otherwise lock.owner keeps whatever operationService set.
                Element lockInfo = DomTools.findSuccessor(DomTools.parseDocument(inputStream), lockStrings[7], lockStrings[6]);
                Element owner = DomTools.findSuccessor(lockInfo, lockStrings[5]);
                if (owner != null) {
                    lock.owner = owner.getTextContent();
                }
            } finally {
                IOTools.close(inputStream);
            }
        }

        return lock;
    }

    /**
     * True only for an empty or unknown-length body plus the header named by lockStrings[2]. A
     * LOCK with a body is always handled as a new lock.
     */
    private boolean isRefreshLock(HttpServletRequest req) {
        return req.getContentLength() <= 0 && req.getHeader(lockStrings[2]) != null;
    }

    /**
     * Only an existing lock whose token equals getIfLockToken is refreshed. The new timeout comes
     * from the header and falls back to the lock's current timeout value. A missing lock or a
     * different token throws, which handle turns into 412.
     */
    private Lock refreshLock(HttpServletRequest req, OperationContext opContext) throws PreconditionFailedException {
        String srcPath = getRelativePath(req);
        String ifLockToken = getIfLockToken(req);
        Lock lock = operationService.getLock(opContext, srcPath);

        if (lock != null && lock.token.equals(ifLockToken)) {
            long timeout = getTimeout(req, lock.timeout.getValue());
            lock.timeout = new Timeout(timeout);
            return lock;
        }

        throw new PreconditionFailedException();
    }

    /**
     * Throws only when a lock exists, its token matches and operationService.unlock returns false.
     * In every other case this returns normally.
     */
    private void unlock(OperationContext context, String srcPath, String lockToken)
            throws BaseVfsException, LockConflictException {
        Lock lock = operationService.getLock(context, srcPath);

        if (lock != null && lock.token.equals(lockToken) && !operationService.unlock(context, lock)) {
            throw new LockConflictException();
        }
    }

    /**
     * Copies a zero-byte stream into an output opened at offset 0, so the path ends up as an empty
     * file. Both streams are closed in finally, output first.
     */
    private void createEmptyFile(OperationContext context, String path) throws BaseVfsException {
        ByteArrayInputStream inputStream = null;
        OutputStream outputStream = null;

        try {
            outputStream = operationService.openOutputStream(context, path, 0L);
            inputStream = new ByteArrayInputStream(new byte[0]);
            StreamTransfer streamTransfer = new StreamTransfer();
            streamTransfer.download(inputStream, outputStream, new NullTransferListener());
        } finally {
            IOTools.close(outputStream);
            IOTools.close(inputStream);
        }
    }

    /**
     * Any BaseVfsException from getFile counts as missing, and so does a file that is not
     * readable. Either case leads handle(LockMsg) to call createEmptyFile.
     */
    private boolean exist(OperationContext context, String path) {
        try {
            VirtualFile virtualFile = operationService.getFile(context, path);
            return virtualFile.isReadable();
        } catch (BaseVfsException e) {
            return false;
        }
    }

    /**
     * The header named by lockStrings[3] must start with the prefix in lockStrings[4]. The rest is
     * read as whole seconds, so a rest of "120" returns 120000. A rest that is not a number throws
     * NumberFormatException, which reaches handle as a 500. A missing header or a different prefix
     * returns defaultValue.
     */
    private long getTimeout(HttpServletRequest req, long defaultValue) {
        String timeoutStart = lockStrings[4];
        String timeoutHeader = req.getHeader(lockStrings[3]);

        if (timeoutHeader != null && timeoutHeader.startsWith(timeoutStart)) {
            String timeoutStr = timeoutHeader.substring(timeoutStart.length());
            Time time = Time.seconds(Integer.valueOf(timeoutStr));
            return time.toMillis();
        }

        return defaultValue;
    }

    private void assertValidLockToken(HttpServletRequest req) throws InvalidTokenException {
        if (getLockToken(req) == null) {
            throw new InvalidTokenException();
        }
    }

    /**
     * These exceptions carry no data. They only steer the catch blocks in the handle methods to a
     * status code.
     */
    private class PreconditionFailedException extends Exception {
    }

    private class LockConflictException extends Exception {
    }

    private class InvalidTokenException extends Exception {
    }

    /**
     * Fixes the status at 200. Its empty writeHeaders means a refresh response carries the XML
     * body but no token header.
     */
    private class RefreshLockResponseWriter extends LockResponseWriter {

        private RefreshLockResponseWriter(Lock lock) {
            super(lock, 200);
        }

        @Override
        protected void writeHeaders(HttpServletResponse response) {
        }
    }

    /**
     * Writes an XML declaration, then a prop element that wraps the lock's discovery property in
     * namespace strings[0]. writeHeaders returns the lock token in the header named by strings[1].
     */
    private class LockResponseWriter extends DavResponseWriter {

        private final Lock lock;

        private LockResponseWriter(Lock lock, int code) {
            super(code);
            this.lock = lock;
        }

        @Override
        protected void writeXmlBody(XMLWriter writer, String encoding) {
            writer.writeXMLHeader();
            XmlElement response = new PropElement(new LockDiscoveryProperty(lock));
            response.namespace = strings[0];
            response.write(encoding, writer);
        }

        @Override
        protected void writeHeaders(HttpServletResponse response) {
            response.setHeader(strings[1], "" + lock.token + "");
        }

        /**
         * Built by this inner class's own decodeXor, whose keys differ from the outer class's.
         */
        private static final String[] strings = new String[]{
                decodeXor(toXorChars("")),
                decodeXor(toXorChars(""))
        };

        /**
         * A one-character input has that character XORed with 0x76. Longer inputs come back
         * unchanged.
         */
        private static char[] toXorChars(String binary) {
            char[] arr = binary.toCharArray();

            if (arr.length < 2) {
                arr[0] ^= 0x76;
            }

            return arr;
        }

        // Decodes an obfuscated string constant with a repeating five-key XOR
        private static String decodeXor(char[] chars) {
            // The key is chosen by position mod 5 (93, 47, 127, 67, 118, then it repeats). Each
            // result is written back into the caller's array, and the string is interned.
            int i = 0;

            for (char c : chars) {
                switch (i++ % 5) {
                    case 0:
                        c ^= 93;
                        break;

                    case 1:
                        c ^= 47;
                        break;

                    case 2:
                        c ^= 127;
                        break;

                    case 3:
                        c ^= 67;
                        break;

                    default:
                        c ^= 118;
                        break;
                }

                // i was already incremented by the switch, so i - 1 is the index of the current
                // character.
                chars[i - 1] = c;
            }

            return new String(chars).intern();
        }
    }

    /**
     * Ignores progress and completion callbacks. createEmptyFile needs a listener for
     * StreamTransfer but has nothing to report.
     */
    private class NullTransferListener implements TransferListener {

        public void dataTransferred(TransferEvent transferEvent, long length, long streamPosition) throws TransferException {
        }

        public void transferCompleted(TransferEvent transferEvent, long streamPosition, Throwable error) {
        }

    }

    /**
     * A one-character input has that character XORed with 0x6e. Longer inputs are returned as
     * given.
     */
    private static char[] toXorChars(String binary) {
        char[] arr = binary.toCharArray();

        if (arr.length < 2) {
            arr[0] ^= 0x6e;
        }

        return arr;
    }

    // Decodes an obfuscated string constant with a repeating five-key XOR
    private static String decodeXor(char[] chars) {
        // The key cycles by position mod 5 through 1, 91, 25, 41, 110. Decoded characters
        // overwrite the input array, and the result is interned.
        int i = 0;

        for (char c : chars) {
            switch (i++ % 5) {
                case 0:
                    c ^= 1;
                    break;

                case 1:
                    c ^= 91;
                    break;

                case 2:
                    c ^= 25;
                    break;

                case 3:
                    c ^= 41;
                    break;

                default:
                    c ^= 110;
                    break;
            }

            chars[i - 1] = c;
        }

        return new String(chars).intern();
    }
}
