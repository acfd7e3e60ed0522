/*
 * Runs the server side of a file-access protocol over asynchronous message connections. Each
 * incoming Message is cast to HandlerMessage and dispatched back into one of the handler methods
 * here. Those methods check session state, call ServerContext, and answer with a result message,
 * an OK marker or an error Payload. All per-connection state lives in ConnectionAttributes: the
 * OperationContext, the data-transfer protection filter and any running transfer task. The
 * handshake creates the session, and file operations also need a logged-in user. Downloads and
 * uploads open a channel on the StreamConnection, run as executor tasks and end through the
 * finish/fail callbacks, which clear the transfer and reply.
 */
package com.elrorio.inet;

import com.elrorio.inet.vfs.Authenticator;
import com.elrorio.inet.vfs.ConnectionSetupException;
import com.elrorio.inet.vfs.FileSystem;
import com.elrorio.inet.vfs.InvalidRequestException;
import com.elrorio.inet.vfs.NotAuthenticatedException;
import com.elrorio.inet.vfs.OperationContext;
import com.elrorio.inet.vfs.ResetPasswordRequiredException;
import com.elrorio.inet.vfs.SecuredConnectionRequiredException;
import com.elrorio.inet.vfs.ServerContext;
import com.elrorio.inet.vfs.VfsException;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.FileInfo;
import com.elrorio.util.IOTools;
import com.elrorio.util.Parameters;
import com.elrorio.util.net.AsyncMessageConnection;
import com.elrorio.util.net.AsyncMessageConnectionImpl;
import com.elrorio.util.net.Connection;
import com.elrorio.util.net.ServerProtocol;
import com.elrorio.util.net.SyncRawConnection;
import com.elrorio.util.net.TransportAddress;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * One instance is the callback target for every message type, because it implements each handler
 * interface. It keeps no per-connection fields, so connection state is read from and written to
 * the connection's attributes on every call.
 */
public class FileServerProtocol implements ServerProtocol<Message>, MessageHandler, MessageVisitor, MessageConnectionHandler,
        RemoteRequestHandler, ConnectionVisitor, KeyValueRequestHandler, RequestHandler, FileInfoRequestHandler, ResponseHandler,
        CommandHandler, ConnectionMessageHandler, CreateFileRequestHandler, Visitor, MoveRequestHandler,
        LastModifiedRequestHandler, TransferSettingsVisitor, MessageVisitorHandler {

    /**
     * 256 * 1024 = 262144 bytes, used for the buffer layer of both download and upload streams.
     */
    private static final int BUFFER_SIZE = 256 * 1024;

    public static int verbose;
    public static int instanceCount;

    /**
     * The registry of live connections: connections are registered in createConnection and
     * unregistered in close.
     */
    private final FileSystem fileSystem;
    /**
     * Performs login for KeyValueRequest and logout when a session with a user is released.
     */
    private final Authenticator authenticator;
    /**
     * Performs every path operation and the start/complete/abort bookkeeping of transfers.
     */
    private final ServerContext fileOps;
    /**
     * Switches a connection into protected mode and back, driven by RemoteRequest and
     * VisitorMessage.
     */
    private final Protectable<AsyncMessageConnectionImpl<Message>> connectionGuard;
    private final CryptoProvider cryptoProvider;
    /**
     * The side channel on which transfer streams are opened; it connects when the service starts
     * and closes when it stops.
     */
    private final StreamConnection server;
    /**
     * Supplies the ThroughputMeter for download streams; uploads are opened without one.
     */
    private final BitRateFactory encryptionFactory;
    /**
     * Wraps transfer streams only when the request's flag asks for it.
     */
    private final StreamFilter compressor;
    /**
     * When true, login needs a secured context and leaving secure mode is refused.
     */
    private final boolean secured;
    private final ExecutorService executor;

    private final Logger logger;

    /**
     * Indexed by position: 0 to 6 and 8 are the log texts used by the log methods below, and 7 is
     * the logger name. The array is built once, when the class loads.
     */
    private static final String[] STRINGS = {decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars(""))};

    public FileServerProtocol(
            FileSystem fileSystem, Authenticator authenticator, ServerContext fileOps,
            Protectable<AsyncMessageConnectionImpl<Message>> connectionGuard, CryptoProvider cryptoProvider,
            StreamConnection server, BitRateFactory encryptionFactory, StreamFilter compressor, boolean secured,
            ExecutorService executor
    ) {
        // Each reference argument is checked before it is stored, so a null fails at construction
        // rather than at the first message; the primitive flag needs no check.
        Parameters.assertNotNull(fileSystem);
        this.fileSystem = fileSystem;
        Parameters.assertNotNull(authenticator);
        this.authenticator = authenticator;
        Parameters.assertNotNull(fileOps);
        this.fileOps = fileOps;
        Parameters.assertNotNull(connectionGuard);
        this.connectionGuard = connectionGuard;
        Parameters.assertNotNull(cryptoProvider);
        this.cryptoProvider = cryptoProvider;
        Parameters.assertNotNull(server);
        this.server = server;
        Parameters.assertNotNull(encryptionFactory);
        this.encryptionFactory = encryptionFactory;
        Parameters.assertNotNull(compressor);
        this.compressor = compressor;
        this.secured = secured;
        Parameters.assertNotNull(executor);
        this.executor = executor;
        this.logger = Logger.getLogger(STRINGS[7]);
    }

    /**
     * The wrapper uses the default codec and shares the executor, and it is registered with the
     * file system before it is returned. If registration fails, the caller never gets the
     * connection. ConnectionSetupException is logged at FINE and any other throwable at WARNING,
     * and both are rethrown wrapped in OperationException.
     */
    @Override
    public AsyncMessageConnection<Message> createConnection(SyncRawConnection connection) throws OperationException {
        try {
            AsyncMessageConnectionImpl<Message> messageConnection =
                    new AsyncMessageConnectionImpl<Message>(connection, FileServerMessageCodec.createDefault(), executor);
            fileSystem.register(messageConnection);
            return messageConnection;
        } catch (ConnectionSetupException e) {
            logOpened(connection);
            throw new OperationException(e);
        } catch (Throwable t) {
            logConnectError(connection, t);
            throw new OperationException(t);
        }
    }

    /**
     * Handlers normally catch their own errors and reply, so this catch sees only what escapes
     * them. That includes a ClassCastException when a Message does not implement HandlerMessage,
     * and each such case closes the connection.
     */
    @Override
    public void process(Message message, AsyncMessageConnection<Message> connection) {
        logReceived(connection, message);
        try {
            ((HandlerMessage) message).handle(this, connection);
        } catch (Throwable t) {
            logMessageError(connection, message, t);
            close(connection);
        }
    }

    @Override
    public void onConnectionIdle(AsyncMessageConnection<Message> connection) {
        // A connection with a recorded transfer task stays open while idle, because the data moves
        // on the side channel and the control connection is needed for the final reply.
        if (!hasTransfer(connection)) close(connection);
    }

    /**
     * Released in order: logout and context release first, then the socket, the file-system
     * registration and finally any running transfer task, which is cancelled. The isClosed guard
     * turns a second call, such as one from send failing during close, into a no-op once the
     * connection reports closed.
     */
    @Override
    public void close(AsyncMessageConnection<Message> connection) {
        if (!connection.isClosed()) {
            // The context is null until a handshake has been processed, so a connection closed
            // before it skips the session release.
            OperationContext context = (OperationContext) ConnectionAttributes.OPERATION_CONTEXT.get(connection);
            if (context != null) releaseSession(context);
            connection.close();
            fileSystem.unregister(connection);
            clearTransfer(connection);
            System.gc();
        }
    }

    @Override
    public void onServiceStarted(TransportAddress address) {
        try {
            // A failure here is only logged, so the service keeps running without a connected
            // transfer channel.
            server.connect(address.asSocketAddress());
        } catch (Throwable t) {
            logServiceError(address, t);
        }
    }

    @Override
    public void onServiceStopped() {
        server.close();
    }

    /**
     * Handshake. A second handshake on a connection that already has a session gets
     * PROTOCOL_ERROR. The reply, carrying 2 and the transfer port, is written before the session
     * is created. If createSession then fails, the client receives a second, error reply.
     */
    @Override
    public void handle(IntMessage message, AsyncMessageConnection<Message> connection) {
        try {
            requireNoSession(connection);
            send(new HandshakeReply(2, server.getPort()), connection);
            createSession(connection);
        } catch (Throwable exception) {
            handleError(exception, connection);
        }
    }

    @Override
    public void visit(ProbeMessage message, AsyncMessageConnection<Message> connection) {
        // The connection is closed with no reply.
        close(connection);
    }

    @Override
    public void handleMessage(NoArgRequest message, AsyncMessageConnection<Message> connection) {
        // No session check is made, so this request is answered OK even before the handshake.
        sendOk(connection);
    }

    /**
     * Enters protected mode. OK is written before protect is called, so the reply goes out ahead
     * of the switch. The context flags are set only after protect returns, so if protect throws,
     * the error reply is sent and the context stays unsecured.
     */
    @Override
    public void handle(RemoteRequest message, AsyncMessageConnection<Message> connection) {
        try {
            OperationContext context = (OperationContext) ConnectionAttributes.OPERATION_CONTEXT.get(connection);
            requireSession(context);
            requireNotSecured(context);

            sendOk(connection);

            connectionGuard.protect((AsyncMessageConnectionImpl<Message>) connection);

            context.secure = true;
            context.secureData = true;
        } catch (Throwable t) {
            handleError(t, connection);
        }
    }

    /**
     * Leaves protected mode, the reverse of the RemoteRequest handler. When the server-wide
     * secured flag is set, the request is refused with SECURED_CONNECTION_REQUIRED and the
     * connection stays protected.
     */
    @Override
    public void visit(VisitorMessage message, AsyncMessageConnection<Message> connection) {
        try {
            OperationContext context = (OperationContext) ConnectionAttributes.OPERATION_CONTEXT.get(connection);
            requireSession(context);
            requireSecured(context);

            if (secured) throw new SecureModeException(null);
            sendOk(connection);

            connectionGuard.unprotect((AsyncMessageConnectionImpl<Message>) connection);

            context.secure = false;
            context.secureData = false;
        } catch (Throwable t) {
            handleError(t, connection);
        }
    }

    /**
     * Login. With the secured flag on, the context must already be secure. Any previous user is
     * logged out and the context released before the new login, so a second login replaces the
     * first rather than stacking. Three authenticator exceptions map straight to their payloads
     * here, and everything else goes through handleError.
     */
    @Override
    public void handle(KeyValueRequest message, AsyncMessageConnection<Message> connection) {
        try {
            OperationContext context = (OperationContext) ConnectionAttributes.OPERATION_CONTEXT.get(connection);
            requireSession(context);
            requireAuthenticated(context);

            releaseSession(context);

            authenticator.login(context, message.key, message.value);

            sendOk(connection);
        } catch (NotAuthenticatedException e) {
            sendError(Payload.NOT_AUTHENTICATED, connection);
        } catch (SecuredConnectionRequiredException e) {
            sendError(Payload.SECURED_CONNECTION_REQUIRED, connection);
        } catch (ResetPasswordRequiredException e) {
            sendError(Payload.RESET_PASSWORD_REQUIRED, connection);
        } catch (Throwable t) {
            handleError(t, connection);
        }
    }

    /**
     * Key exchange for transfer data. A fresh exchange is made, the key is derived from the
     * client's data and count, and a KeyedProtection named after the request replaces the
     * pass-through filter set at handshake. The server's public key is the reply. Only transfers
     * opened after this use the new key.
     */
    @Override
    public void handle(RequestMessage message, AsyncMessageConnection<Message> connection) {
        try {
            OperationContext context = (OperationContext) ConnectionAttributes.OPERATION_CONTEXT.get(connection);
            requireSession(context);
            requireMount(context);

            TriggerNameEditor exchange = cryptoProvider.createKeyExchange();
            byte[] key = cryptoProvider.deriveKey(exchange, message.data, message.count);

            KeyedProtection protection = new KeyedProtection(message.name, key);
            ConnectionAttributes.DATA_TRANSFER_PROTECTION.set(connection, protection);

            send(new PayloadMessage(exchange.publicKey), connection);
        } catch (Throwable t) {
            handleError(t, connection);
        }
    }

    /**
     * Resolves a single path and replies with one FileEntry built by toFileEntry.
     */
    @Override
    public void handle(FileInfoRequest message, AsyncMessageConnection<Message> connection) {
        try {
            OperationContext context = (OperationContext) ConnectionAttributes.OPERATION_CONTEXT.get(connection);
            requireSession(context);
            requireMount(context);

            com.elrorio.inet.vfs.VirtualFile f = fileOps.resolveFile(context, message.path);

            FileInfo info = f.getFileInfo();
            FileEntry entry = toFileEntry(info);

            send(new ServerConfigMessage(entry), connection);
        } catch (Throwable t) {
            handleError(t, connection);
        }
    }

    /**
     * The whole file is read into one byte array and sent as a single message, so the file size is
     * bounded by memory rather than streamed.
     */
    @Override
    public void handle(ResponseMessage message, AsyncMessageConnection<Message> connection) {
        try {
            OperationContext context = (OperationContext) ConnectionAttributes.OPERATION_CONTEXT.get(connection);
            requireSession(context);
            requireMount(context);

            byte[] data = fileOps.readFile(context, message.path);
            send(new ByteArrayMessage(data), connection);
        } catch (Throwable t) {
            handleError(t, connection);
        }
    }

    /**
     * Replies with every entry of the directory, converted in iteration order; an empty listing
     * gives an empty list.
     */
    @Override
    public void handle(ResourceEntry message, AsyncMessageConnection<Message> connection) {
        try {
            OperationContext context = (OperationContext) ConnectionAttributes.OPERATION_CONTEXT.get(connection);
            requireSession(context);
            requireMount(context);

            Collection<FileInfo> listing = fileOps.listFiles(context, message.path);

            List<FileEntry> files = toFileInfoList(listing);

            send(new ItemListMessage(files), connection);
        } catch (Throwable t) {
            handleError(t, connection);
        }
    }

    @Override
    public void handle(TextRequest message, AsyncMessageConnection<Message> connection) {
        try {
            OperationContext context = (OperationContext) ConnectionAttributes.OPERATION_CONTEXT.get(connection);
            requireSession(context);
            requireMount(context);

            // The path to delete travels in the request's text field.
            fileOps.deleteFile(context, message.text);

            sendOk(connection);
        } catch (Throwable t) {
            handleError(t, connection);
        }
    }

    @Override
    public void handleCreateFile(CreateFileRequest message, AsyncMessageConnection<Message> connection) {
        try {
            OperationContext context = (OperationContext) ConnectionAttributes.OPERATION_CONTEXT.get(connection);
            requireSession(context);
            requireMount(context);

            com.elrorio.inet.vfs.VirtualFile file = fileOps.createFile(context, message.parent, message.name);

            // The reply carries the path of the file as created by fileOps, which the client uses
            // from then on.
            send(new StringMessage(file.getPath()), connection);
        } catch (Throwable t) {
            handleError(t, connection);
        }
    }

    @Override
    public void visit(QeNode message, AsyncMessageConnection<Message> connection) {
        try {
            OperationContext context = (OperationContext) ConnectionAttributes.OPERATION_CONTEXT.get(connection);
            requireSession(context);
            requireMount(context);

            // Sets the writable flag of the named file to the request's enabled2 value.
            fileOps.setWritable(context, message.name, message.enabled2);

            sendOk(connection);
        } catch (Throwable t) {
            handleError(t, connection);
        }
    }

    @Override
    public void handleMove(MoveRequest message, AsyncMessageConnection<Message> connection) {
        try {
            OperationContext context = (OperationContext) ConnectionAttributes.OPERATION_CONTEXT.get(connection);
            requireSession(context);
            requireMount(context);

            // Both paths are handed to fileOps unchanged; OK is sent only after the move returns.
            fileOps.move(context, message.from, message.to);

            sendOk(connection);
        } catch (Throwable t) {
            handleError(t, connection);
        }
    }

    @Override
    public void handle(SetLastModifiedRequest message, AsyncMessageConnection<Message> connection) {
        try {
            OperationContext context = (OperationContext) ConnectionAttributes.OPERATION_CONTEXT.get(connection);
            requireSession(context);
            requireMount(context);

            // The new time is passed as given; the reply is a plain OK.
            fileOps.setModifiedTimeByPath(context, message.path, message.value);

            sendOk(connection);
        } catch (Throwable t) {
            handleError(t, connection);
        }
    }

    /**
     * Download: the file is read and streamed to the client on the side channel. Only one transfer
     * per connection is allowed, checked through the TRANSFER_OPERATION attribute. The stream is
     * stacked as file, then buffer, then optional compression when message.encrypted is true, then
     * protection, so data is compressed before it is protected. On any failure, the partly built
     * stream is closed and an error reply sent.
     */
    @Override
    public void visit(TransferSettingsMessage message, AsyncMessageConnection<Message> connection) {
        InputStream content = null;
        try {
            OperationContext context = (OperationContext) ConnectionAttributes.OPERATION_CONTEXT.get(connection);

            requireSession(context);
            requireMount(context);
            requireNoTransfer(connection);

            com.elrorio.inet.vfs.VirtualFile f = fileOps.resolveFile(context, message.host);
            content = fileOps.openInputStream(context, f, message.timeout);
            content = bufferInput(content);
            content = compressInputIf(content, message.encrypted);
            content = protectInput(content, connection);

            InetSocketAddress socketAddress = connection.getRemoteAddress().asSocketAddress();
            // message.compressed picks the download meter; otherwise the upload meter is used,
            // with the same rate.
            ThroughputMeter meter = message.compressed ?
                    encryptionFactory.forDownload(message.rate) :
                    encryptionFactory.forUpload(message.rate);

            StreamOwner owner = server.open(content, socketAddress, meter);

            // The client learns the channel id from this reply before the task starts moving data.
            send(new IntegerMessage(owner.getChannelId()), connection);

            startDownload(connection, context, f, owner);
        } catch (Throwable t) {
            IOTools.close(content);
            handleError(t, connection);
        }
    }

    /**
     * Upload, the mirror of the download handler with no meter. Bytes arriving on the channel pass
     * through protection first, then decompression when message.secure is true, then the buffer,
     * then the file.
     */
    @Override
    public void visit(ConnectRequest message, AsyncMessageConnection<Message> connection) {
        OutputStream content = null;
        try {
            OperationContext context = (OperationContext) ConnectionAttributes.OPERATION_CONTEXT.get(connection);

            requireSession(context);
            requireMount(context);
            requireNoTransfer(connection);

            com.elrorio.inet.vfs.VirtualFile f = fileOps.resolveFile(context, message.target);
            content = fileOps.openOutputStream(context, f, message.timeoutMillis);
            content = bufferOutput(content);
            content = compressOutputIf(content, message.secure);
            content = protectOutput(content, connection);

            InetSocketAddress socketAddress = connection.getRemoteAddress().asSocketAddress();
            StreamOwner owner = server.open(content, socketAddress);

            send(new IndexMessage(owner.getChannelId()), connection);

            startUpload(connection, context, f, owner);
        } catch (Throwable t) {
            IOTools.close(content);
            handleError(t, connection);
        }
    }

    /**
     * Every error is logged at WARNING, then rethrown to be matched by type. The catch clauses are
     * tried from top to bottom, so a type listed earlier wins over a supertype listed later.
     * Anything unmatched is reported as INTERNAL_ERROR.
     */
    private void handleError(Throwable t, AsyncMessageConnection<Message> connection) {
        logException(t);
        try {
            throw t;
        } catch (SecureModeException e) {
            sendError(Payload.SECURED_CONNECTION_REQUIRED, connection);
        } catch (ProtocolException e) {
            sendError(Payload.PROTOCOL_ERROR, connection);
        } catch (NotLoggedInException e) {
            sendError(Payload.NOT_AUTHENTICATED, connection);
        } catch (InvalidRequestException e) {
            sendError(Payload.INVALID_PATH, connection);
        } catch (VfsException e) {
            sendError(Payload.NO_PERMISSIONS, connection);
        } catch (IOException e) {
            sendError(Payload.IO_ERROR, connection);
        } catch (Throwable c) {
            sendError(Payload.INTERNAL_ERROR, connection);
        }
    }

    private void sendOk(AsyncMessageConnection<Message> connection) {
        // A NamedValue with no arguments is the success reply for requests that return no data.
        send(new NamedValue(), connection);
    }

    private void sendError(Payload reason, AsyncMessageConnection<Message> connection) {
        send(new ObjectMessage(reason), connection);
    }

    /**
     * Never throws. A failed write is logged and the connection closed, so callers' catch blocks
     * do not run for write errors.
     */
    private void send(Message message, AsyncMessageConnection<Message> connection) {
        try {
            logSent(connection, message);
            connection.write(message);
        } catch (Exception e) {
            logError(e);
            close(connection);
        }
    }

    private void requireNoSession(AsyncMessageConnection<Message> connection) throws ProtocolException {
        OperationContext context = (OperationContext) ConnectionAttributes.OPERATION_CONTEXT.get(connection);
        // A stored context means the handshake already happened on this connection.
        if (context != null) throw new ProtocolException(null);
    }

    /**
     * The context is built from both endpoint addresses. Protection starts as pass-through, so
     * transfers before any key exchange run unwrapped.
     */
    private void createSession(AsyncMessageConnection<Message> connection) throws Exception {
        OperationContext context = fileOps.createContext(connection.getLocalAddress(), connection.getRemoteAddress());
        ConnectionAttributes.OPERATION_CONTEXT.set(connection, context);
        ConnectionAttributes.DATA_TRANSFER_PROTECTION.set(connection, new PassThroughStreamFilter());
    }

    private void requireSession(OperationContext context) throws ProtocolException {
        if (context == null) throw new ProtocolException(null);
    }

    private void requireAuthenticated(OperationContext context) throws SecureModeException {
        // With the secured flag off, this passes on both plain and protected connections.
        if (secured && !context.secure) throw new SecureModeException(null);
    }

    private void requireNotSecured(OperationContext context) throws ProtocolException {
        if (context.secure) throw new ProtocolException(null);
    }

    private void requireSecured(OperationContext context) throws ProtocolException {
        if (!context.secure) throw new ProtocolException(null);
    }

    private void requireMount(OperationContext context) throws NotLoggedInException {
        // A session without a user gets NOT_AUTHENTICATED through handleError.
        if (context.user == null) throw new NotLoggedInException(null);
    }

    private void releaseSession(OperationContext context) {
        // Logout is called only when a user is set, while release runs for every context.
        if (context.user != null) authenticator.logout(context);
        context.release();
    }

    private void requireNoTransfer(AsyncMessageConnection<Message> connection) throws ProtocolException {
        if (hasTransfer(connection)) throw new ProtocolException(null);
    }

    private boolean hasTransfer(AsyncMessageConnection<Message> connection) {
        return ConnectionAttributes.TRANSFER_OPERATION.get(connection) != null;
    }

    private void clearTransfer(AsyncMessageConnection<Message> connection) {
        // Clearing returns the task that was stored, which is then cancelled; with no transfer
        // this does nothing.
        TransferTask task = (TransferTask) ConnectionAttributes.TRANSFER_OPERATION.clear(connection);
        if (task != null) task.cancel();
    }

    /**
     * Order follows the input collection's iteration; an empty input gives an empty list.
     */
    private List<FileEntry> toFileInfoList(Collection<FileInfo> infos) throws Exception {
        List<FileEntry> files = CollectionTools.newLinkedList();

        for (FileInfo i : infos) {
            FileEntry entry = toFileEntry(i);
            files.add(entry);
        }

        return files;
    }

    private FileEntry toFileEntry(FileInfo info) {
        return new FileEntry(
                info.getName(),
                info.getType() == 'd' ? FileType.DIRECTORY : FileType.FILE,
                info.isReadable(),
                info.isWritable(),
                info.getLength(),
                info.getModificationTime()
        );
    }

    private BufferedInputStream bufferInput(InputStream stream) {
        return new BufferedInputStream(stream, BUFFER_SIZE);
    }

    private OutputStream bufferOutput(OutputStream stream) {
        return new BufferedOutputStream(stream, BUFFER_SIZE);
    }

    /**
     * The stored filter is either the pass-through set at handshake or a KeyedProtection from key
     * exchange, and it is used here as a SubsystemEventHandler.
     */
    private InputStream protectInput(InputStream stream, AsyncMessageConnection<Message> connection)
            throws IOException {
        return ((SubsystemEventHandler) ConnectionAttributes.DATA_TRANSFER_PROTECTION.get(connection))
                .wrapInput(stream);
    }

    private OutputStream protectOutput(OutputStream stream, AsyncMessageConnection<Message> connection)
            throws IOException {
        return ((SubsystemEventHandler) ConnectionAttributes.DATA_TRANSFER_PROTECTION.get(connection))
                .wrapOutput(stream);
    }

    /**
     * With the flag false, the stream is returned unchanged.
     */
    private InputStream compressInputIf(InputStream stream, boolean enabled) throws IOException {
        return enabled ? compressor.wrapInput(stream) : stream;
    }

    private OutputStream compressOutputIf(OutputStream stream, boolean enabled) throws IOException {
        return enabled ? compressor.wrapOutput(stream) : stream;
    }

    /**
     * The attribute is set before the task is submitted. Setting it afterwards could let a fast
     * task's clear run first, after which the stale task would stay recorded.
     */
    private void startDownload(
            AsyncMessageConnection<Message> connection, OperationContext context,
            com.elrorio.inet.vfs.VirtualFile f, StreamOwner owner
    ) {
        ReceiveTask operation = new ReceiveTask(this, connection, context, f, owner);
        ConnectionAttributes.TRANSFER_OPERATION.set(connection, operation);
        executor.submit(operation);
    }

    private void startUpload(
            AsyncMessageConnection<Message> connection, OperationContext context,
            com.elrorio.inet.vfs.VirtualFile f, StreamOwner owner
    ) {
        SendTask operation = new SendTask(this, connection, context, f, owner);
        ConnectionAttributes.TRANSFER_OPERATION.set(connection, operation);
        executor.submit(operation);
    }

    /**
     * Package-private callbacks for the transfer tasks, which receive this instance. Each one
     * records the outcome with the byte count, clears the transfer before replying, and so lets a
     * new transfer begin and idle close apply again.
     */
    void finishDownload(
            AsyncMessageConnection<Message> connection, OperationContext context,
            com.elrorio.inet.vfs.VirtualFile f, long bytes
    ) {
        fileOps.completeDownload(context, f, bytes);
        ConnectionAttributes.TRANSFER_OPERATION.clear(connection);
        sendOk(connection);
    }

    final void failDownload(
            AsyncMessageConnection<Message> connection, OperationContext context, com.elrorio.inet.vfs.VirtualFile f,
            long bytes, Throwable error
    ) {
        fileOps.abortDownload(context, f, bytes);
        ConnectionAttributes.TRANSFER_OPERATION.clear(connection);
        // The transfer error is mapped to a payload the same way as handler errors.
        handleError(error, connection);
    }

    void finishUpload(
            AsyncMessageConnection<Message> connection, OperationContext context,
            com.elrorio.inet.vfs.VirtualFile f, long bytes
    ) {
        fileOps.completeUpload(context, f, bytes);
        ConnectionAttributes.TRANSFER_OPERATION.clear(connection);
        sendOk(connection);
    }

    final void failUpload(
            AsyncMessageConnection<Message> connection, OperationContext context,
            com.elrorio.inet.vfs.VirtualFile f, long bytes, Throwable error
    ) {
        fileOps.abortUpload(context, f, bytes);
        ConnectionAttributes.TRANSFER_OPERATION.clear(connection);
        handleError(error, connection);
    }

    /**
     * Like each log method here, this checks isLoggable before formatting, so String.format runs
     * only when the level is enabled.
     */
    private void logOpened(Connection connection) {
        if (logger.isLoggable(Level.FINE)) {
            String text = String.format(STRINGS[2], connection.getRemoteAddress(),
                    connection.getLocalAddress());
            logger.log(Level.FINE, text);
        }
    }

    private void logConnectError(Connection connection, Throwable error) {
        if (logger.isLoggable(Level.WARNING)) {
            String text = String.format(STRINGS[1], connection.getLocalAddress(),
                    connection.getRemoteAddress());
            logger.log(Level.WARNING, text, error);
        }
    }

    private void logServiceError(TransportAddress address, Throwable error) {
        if (logger.isLoggable(Level.WARNING)) {
            String text = String.format(STRINGS[0], address);
            logger.log(Level.WARNING, text, error);
        }
    }

    private void logReceived(Connection connection, Message message) {
        if (logger.isLoggable(Level.FINER)) {
            String text = String.format(STRINGS[3], connection.getLocalAddress(),
                    connection.getRemoteAddress(), message);
            logger.log(Level.FINER, text);
        }
    }

    private void logMessageError(Connection connection, Message message, Throwable error) {
        if (logger.isLoggable(Level.WARNING)) {
            String text = String.format(STRINGS[4], connection.getLocalAddress(),
                    connection.getRemoteAddress(), message);
            logger.log(Level.WARNING, text, error);
        }
    }

    private void logSent(Connection connection, Message message) {
        if (logger.isLoggable(Level.FINER)) {
            String text = String.format(STRINGS[5], connection.getLocalAddress(),
                    connection.getRemoteAddress(), message);
            logger.log(Level.FINER, text);
        }
    }

    private void logError(Throwable error) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, STRINGS[8], error);
        }
    }

    private void logException(Throwable error) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, STRINGS[6], error);
        }
    }

    private static char[] toChars(String text) {
        char[] chars = text.toCharArray();
        // Inputs shorter than two chars get an extra XOR on their first char before decode applies
        // its cycling keys.
        if (chars.length < 2) {
            chars[0] ^= 0x5e;
        }
        return chars;
    }

    // Decodes the XOR-encoded string constants.
    private static String decode(char[] chars) {
        // The key cycles through five values by index modulo 5. XOR is its own inverse, so the
        // same keys applied to the stored chars give back the text.
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 12;
                    break;
                case 1:
                    key = 118;
                    break;
                case 2:
                    key = 123;
                    break;
                case 3:
                    key = 5;
                    break;
                default:
                    key = 94;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        // Interning makes equal constants share one String instance.
        return new String(chars).intern();
    }
}
