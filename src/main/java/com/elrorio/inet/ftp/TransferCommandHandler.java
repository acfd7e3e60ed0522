/*
 * Per-connection handler for data transfer commands. On a connection event it adds its five codecs
 * to the connection and binds six event types to itself. The store, append and StringArgCommand2
 * handlers open an upload stream and start a receiving TransferTask. onRetrieve opens a download
 * stream and starts a sending one. The restart offset in the session is shared state:
 * handleRestartOffset sets it, each transfer handler resets it to zero in finally, and the
 * NoArgumentEvent handler clears it as well. Failures become reply codes, and data-connection
 * failures also abort the partial file.
 */
package com.elrorio.inet.ftp;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.HandlerEvent;
import com.elrorio.inet.TaskEventHandler;
import com.elrorio.inet.ftp.handlers.Direction;
import com.elrorio.inet.ftp.handlers.SessionOffsetHelper;
import com.elrorio.inet.ftp.protocol.CommandCodec;
import com.elrorio.inet.vfs.NamedPathException;
import com.elrorio.inet.vfs.OperationContext;
import com.elrorio.inet.vfs.ServerContext;
import com.elrorio.inet.vfs.VfsGeneralException;
import com.elrorio.inet.vfs.VfsLockException;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.IOTools;
import com.elrorio.util.event.EventContext;

import java.io.InputStream;
import java.io.OutputStream;

public class TransferCommandHandler extends FtpCommandBase
    implements TaskEventHandler, StoreEventHandler, LongParameterEventHandler, ValidStringHandler, FileHandler,
               StatusEventHandler, ListEventHandler
{

    // XOR key for the string constants; declared first so it is set before they are decoded
    private static final int[] xorKey = {34, 5, 60, 19, 68};

    /**
     * Messages for onRetrieve failures: 2 is used for NamedPathException, 0 for VfsLockException
     * and 1 for VfsGeneralException.
     */
    private static final String[] strings = new String[]{
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars(""))};

    public TransferCommandHandler(ServerContext serverContext) {
        super(serverContext);
    }

    public void handle(HandlerEvent event) {
        ConnectionContext context = event.getContext();
        // Codecs are added before the events are bound, so the connection can parse the commands
        // by the time this handler listens for them.
        registerHandlers(context);
        bindEvents(context);
    }

    public void handleStore(StoreEvent cmd) {
        ConnectionContext context = cmd.getContext();
        OperationContext ctx = getOperationContext((EventContext) context);
        VirtualFile file = null;
        OutputStream out = null;
        try {
            requireSession(ctx);
            file = fileSystem.resolveFile(ctx, cmd.getPath());
            // The upload starts at the file's current size rather than at the restart offset. For
            // example, a 1024-byte file is opened at position 1024.
            long token = file.getSize();
            out = fileSystem.openUploadStream(ctx, file, token);
            TransferTask transfer = postRequest(context, Direction.CLIENT_SERVER, file.getPath());
            transfer.startReceiving(out, new FileTransferHandler(fileSystem, ctx, context, file, transfer, false));
        } catch (AccessDeniedException e) {
            sendLocalizedMessage(context, 530);
        } catch (HandlingException e) {
            // A HandlingException closes the open stream, sends 425 and aborts the upload with
            // offset 0, without calling initialize.
            IOTools.close(out);
            sendLocalizedMessage(context, 425);
            fileSystem.abortUpload(ctx, file, 0L);
        } catch (Throwable e) {
            IOTools.close(out);
            // Any other failure closes the stream, sends 450 and calls initialize on the
            // connection.
            sendLocalizedMessage(context, 450);
            initialize(context);
        } finally {
            // The restart offset is cleared on every path, so a stored offset is used by at most
            // one transfer command.
            SessionOffsetHelper.setRestartOffset(0L, context);
            cmd.setHandled();
        }
    }


    public void handleRestartOffset(LongParameterEvent event) {
        ConnectionContext context = event.getContext();
        try {
            // When the login check fails, the 530 reply is sent and the stored offset stays
            // unchanged.
            requireLogin(context);
            long offset = event.getOffset();
            // The offset is stored boxed as a Long, and a 350 reply confirms it. The next transfer
            // command reads it and then resets it to 0.
            SessionOffsetHelper.setRestartOffset(Long.valueOf(offset), context);
            sendLocalizedMessage(context, 350);
        } catch (AccessDeniedException e) {
            sendLocalizedMessage(context, 530);
        } finally {
            event.setHandled();
        }
    }

    public void onRetrieve(ValidStringReply reply) {
        ConnectionContext context = reply.getContext();
        OperationContext ctx = getOperationContext((EventContext) context);
        VirtualFile file = null;
        InputStream in = null;
        try {
            requireSession(ctx);
            file = fileSystem.resolveFile(ctx, reply.getText());
            // The offset stored by handleRestartOffset is passed to openDownloadStream as the
            // start position. If it was set to 500, the stream is opened at 500.
            long offset = SessionOffsetHelper.getRestartOffset(context);
            in = fileSystem.openDownloadStream(ctx, file, offset);
            TransferTask transfer = postRequest(context, Direction.SERVER_CLIENT, file.getPath());
            transfer.startSending(in, new DownloadTransferListener(fileSystem, ctx, context, file, transfer));
        } catch (AccessDeniedException e) {
            sendLocalizedMessage(context, 530);
        } catch (NamedPathException e) {
            sendMessage(context, 450, strings[2]);
            initialize(context);
        } catch (VfsLockException e) {
            sendMessage(context, 450, strings[0]);
            initialize(context);
        } catch (VfsGeneralException e) {
            sendMessage(context, 450, strings[1]);
            initialize(context);
        } catch (HandlingException e) {
            IOTools.close(in);
            sendLocalizedMessage(context, 425);
            // The download is aborted with offset 0, after the stream is closed and 425 is sent.
            fileSystem.abortDownload(ctx, file, 0L);
        } catch (Throwable e) {
            IOTools.close(in);
            sendLocalizedMessage(context, 450);
            initialize(context);
        } finally {
            SessionOffsetHelper.setRestartOffset(0L, context);
            reply.setHandled();
        }
    }

    public void onAppend(FileCommand2 append) {
        ConnectionContext context = append.getContext();
        OperationContext ctx = getOperationContext((EventContext) context);
        VirtualFile file = null;
        OutputStream out = null;
        try {
            requireSession(ctx);
            file = fileSystem.resolveFile(ctx, append.getPath());
            // Unlike handleStore, append opens the upload at the stored restart offset.
            long offset = SessionOffsetHelper.getRestartOffset(context);
            out = fileSystem.openUploadStream(ctx, file, offset);
            TransferTask transfer = postRequest(context, Direction.CLIENT_SERVER, file.getPath());
            transfer.startReceiving(out, new FileTransferHandler(fileSystem, ctx, context, file, transfer, false));
        } catch (AccessDeniedException e) {
            sendLocalizedMessage(context, 530);
        } catch (HandlingException e) {
            IOTools.close(out);
            sendLocalizedMessage(context, 425);
            fileSystem.abortUpload(ctx, file, 0L);
        } catch (Throwable e) {
            IOTools.close(out);
            sendLocalizedMessage(context, 450);
            initialize(context);
        } finally {
            SessionOffsetHelper.setRestartOffset(0L, context);
            append.setHandled();
        }
    }

    public void handleEvent(StringArgCommand2 allocate) {
        ConnectionContext context = allocate.getContext();
        OperationContext ctx = getOperationContext((EventContext) context);
        VirtualFile file = null;
        OutputStream out = null;
        try {
            requireSession(ctx);
            // The argument is resolved against the root path of the session's file tree, not its
            // current location. The upload always starts at 0.
            String root = ctx.fileTree.getRoot().getPath();
            file = fileSystem.resolveFile(ctx, root, allocate.getArgument());
            out = fileSystem.openUploadStream(ctx, file, 0L);
            TransferTask transfer = postRequest(context, Direction.CLIENT_SERVER, file.getPath());
            // This is the only upload whose FileTransferHandler gets true as its last argument.
            transfer.startReceiving(out, new FileTransferHandler(fileSystem, ctx, context, file, transfer, true));
        } catch (AccessDeniedException e) {
            sendLocalizedMessage(context, 530);
        } catch (HandlingException e) {
            IOTools.close(out);
            sendLocalizedMessage(context, 425);
            fileSystem.abortUpload(ctx, file, 0L);
        } catch (Throwable e) {
            IOTools.close(out);
            sendLocalizedMessage(context, 450);
            initialize(context);
        } finally {
            SessionOffsetHelper.setRestartOffset(0L, context);
            allocate.setHandled();
        }
    }

    /**
     * This handler only resets the restart offset and, unlike the others, does not mark the event
     * handled.
     */
    public void handleEvent(NoArgumentEvent purge) {
        ConnectionContext context = purge.getContext();
        SessionOffsetHelper.setRestartOffset(0L, context);
    }

    protected void registerHandlers(ConnectionContext context) {
        addItems(context, handlers);
    }

    protected void bindEvents(ConnectionContext context) {
        context.bind(StoreEvent.class, this);
        context.bind(LongParameterEvent.class, this);
        context.bind(ValidStringReply.class, this);
        context.bind(FileCommand2.class, this);
        context.bind(StringArgCommand2.class, this);
        context.bind(NoArgumentEvent.class, this);
    }


    /**
     * One static array is shared by every instance; registerHandlers adds the same five codec
     * objects to each connection.
     */
    protected static final CommandCodec[] handlers;
    static {
        handlers = new CommandCodec[]{new StoreEventCodec(),
                                new TriggerButtonMListener(),
                                new ParameterFlagCodec(),
                                new FileCommandCodec(),
                                new StringArgCommand2Codec()};
    }




    private static char[] toXorChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2)
            chars[0] = (char) (chars[0] ^ 68);
        return chars;
    }

    /**
     * Each character is XORed with xorKey[i % 5], wrapping after five characters, and the result
     * is interned.
     */
    private static String xorToString(char[] chars) {
        int keyIdx = 0;
        for (int i = 0, len = chars.length; i < len; i++) {
            chars[i] = (char) (chars[i] ^ xorKey[keyIdx++ % xorKey.length]);
        }

        return new String(chars).intern();
    }

}
