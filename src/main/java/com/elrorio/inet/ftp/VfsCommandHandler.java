/*
 * Provides the file-system replies for one FTP connection. When a session event arrives it
 * installs a fixed set of command codecs on the connection and binds each command class to this
 * object, so later commands come back to the matching method here. Each working handler gets the
 * connection's operation context, checks the session, calls the inherited fileSystem and replies
 * with a numeric code: an AccessDeniedException gives 530 and other failures give 550, 553 or 450.
 * Rename is split over two commands that share state through a connection attribute. Several
 * methods only wrap their argument in another command type and pass it to another handler.
 */
package com.elrorio.inet.ftp;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.HandlerEvent;
import com.elrorio.inet.TaskEventHandler;
import com.elrorio.inet.ftp.protocol.CommandCodec;
import com.elrorio.inet.vfs.OperationContext;
import com.elrorio.inet.vfs.ServerContext;
import com.elrorio.inet.vfs.PathUtils;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.HexFormat;
import com.elrorio.util.IOTools;

import java.io.InputStream;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Handles FTP commands from a client.
 */
public class VfsCommandHandler extends FtpCommandBase implements TaskEventHandler, LimitCommandHandler, PlainMessageHandler, NoArgCommandHandler, ChangeDirectoryHandler, DirectoryHandler, TextEventHandler, BareRecordHandler, PlainAckMessageHandler, ValidStringCommandHandler, EntryHandler2, NameDialogOkListener, PlainStringCommandHandler, ValidatedStringCommandHandler, DatedMessageHandler, DatedRecordHandler, SetModifiedTimeHandler, TextMessageHandler, ProcessEventHandler, ReadRangeHandler {
    
    /**
     * Connection attribute key under which handleRenameFrom stores the resolved source VirtualFile
     * for the next handleRenameTo. It is protected, so subclasses can use the same slot.
     */
    protected static final String renameFromKey = decode("");
    /**
     * Static array built once when the class loads, so registerHandlers passes these same codec
     * instances to every connection. It has 19 entries, matching the 19 bind calls in bindEvents.
     */
    protected static final CommandCodec[] handlers = new CommandCodec[]{
            new LongResponseCodec(),
            new PlainMessageCodec(),
            new EmptyCommandCodec(),
            new PathRecordCodec(),
            new DirectoryCommandCodec(),
            new StringArgCommandCodec(),
            new BareRecordCodec(),
            new PlainAckMessageCodec(),
            new PathCommandCodec(),
            new SecondCommandCodec(),
            new StringArgumentEventCodec(),
            new TextCodec(),
            new ValueCommandCodec(),
            new DatedEntryCodec(),
            new DatedRecordCodec(),
            new DatedTextMessageCodec(),
            new TextMessageCodec(),
            new TransferProgressSerializer(),
            new ReadRangeEventCodec()
    };
    
    /**
     * Reply and date patterns used below. Indexes 0 and 2 are MessageFormat patterns that take the
     * formatted time and the file path. Index 4 formats timestamps that fall on a whole second and
     * index 3 formats all others. Index 1 is the message of the exception thrown in handleSize.
     */
    private static final String[] strings = {
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode("")
    };
    
    /**
     * Constructs a VfsCommandHandler with the provided server context
     *
     * @param context vfs server context
     */
    public VfsCommandHandler(ServerContext context) {
        super(context);
    }
    
    /**
     * Runs registerHandlers and then bindEvents for the event's session; both are protected, so a
     * subclass can add codecs or bindings. This method does not mark the event handled.
     */
    public void handle(HandlerEvent e) {
        ConnectionContext conn = e.getSession();
        registerHandlers(conn);
        bindEvents(conn);
    }
    
    /**
     * Replies 202 when requireLogin returns and 530 when it throws AccessDeniedException. Any
     * other exception propagates after the finally block marks the event handled.
     */
    public void handleLogout(LimitCommand e) {
        ConnectionContext conn = e.getSession();
        try {
            requireLogin(conn);
            sendLocalizedMessage(conn, 202);
        } catch (AccessDeniedException err) {
            sendLocalizedMessage(conn, 530);
        } finally {
            e.setHandled();
        }
    }
    
    /**
     * Builds a change-directory request to PathUtils.parentDirName(), so the replies are the same
     * as in handleChangeDirectory (250, 530 or 550). The inner command is marked handled there and
     * this one here.
     */
    public void handleEvent(NoArgumentAckCommand e) {
        ConnectionContext conn = e.getSession();
        handleChangeDirectory(new StringCommand(conn, PathUtils.parentDirName()));
        e.setHandled();
    }
    
    /**
     * Same behaviour as handleEvent above, reached through a different command class.
     */
    public void visit(NoArgCommand e) {
        ConnectionContext conn = e.getSession();
        handleChangeDirectory(new StringCommand(conn, PathUtils.parentDirName()));
        e.setHandled();
    }
    
    public void handleChangeDirectory(StringCommand e) {
        ConnectionContext conn = e.getSession();
        try {
            OperationContext context = getOperationContext(conn);
            requireSession(context);
            // This is the only handler that calls awaitPending, and it does so after the session
            // check and before changeDirectory.
            awaitPending(conn);
            fileSystem.changeDirectory(context, e.getArgument());
            sendLocalizedMessage(conn, 250);
        } catch (AccessDeniedException err) {
            sendLocalizedMessage(conn, 530);
        } catch (Throwable err) {
            // Catching Throwable means any failure, including errors, is reported as 550 instead
            // of escaping the handler.
            sendLocalizedMessage(conn, 550);
        } finally {
            e.setHandled();
        }
    }
    
    public void handleSize(DirectoryCommand2 e) {
        ConnectionContext conn = e.getSession();
        try {
            OperationContext context = getOperationContext(conn);
            requireSession(context);
            VirtualFile file = fileSystem.getFile(context, e.getPath());
            // A readable file is sent to the Throwable catch as 550 before removeDirectory runs.
            // Otherwise the directory is removed and 257 reports the path looked up before the
            // removal, shaped by valueOrDefault.
            if (file.isReadable()) {
                throw new Exception(strings[1]);
            }
            fileSystem.removeDirectory(context, e.getPath());
            sendMessage(conn, 257, valueOrDefault(file.getPath()));
        } catch (AccessDeniedException err) {
            sendLocalizedMessage(conn, 530);
        } catch (Throwable err) {
            sendLocalizedMessage(conn, 550);
        } finally {
            e.setHandled();
        }
    }
    
    public void handleSizeCommand(TextCommand e) {
        ConnectionContext conn = e.getSession();
        // Passes the text argument on as a path to handleSize, which sends the reply.
        handleSize(new DirectoryCommand2(conn, e.getText()));
        e.setHandled();
    }
    
    public void notifyBareRecord(NoArgCommand2 e) {
        ConnectionContext conn = e.getSession();
        try {
            OperationContext context = getOperationContext(conn);
            requireSession(context);
            // Reports the root of the context's file tree, not the current directory. Only
            // AccessDeniedException is caught, so other exceptions propagate after setHandled.
            sendMessage(conn, 257, valueOrDefault(context.fileTree.getRoot().getPath()));
        } catch (AccessDeniedException err) {
            sendLocalizedMessage(conn, 530);
        } finally {
            e.setHandled();
        }
    }
    
    public void visit(StatusCommand2 e) {
        ConnectionContext conn = e.getSession();
        // Passes the request on to notifyBareRecord, which sends the reply.
        notifyBareRecord(new NoArgCommand2(conn));
        e.setHandled();
    }
    
    public void handleDelete(ValidStringCommand e) {
        ConnectionContext conn = e.getSession();
        try {
            OperationContext context = getOperationContext(conn);
            requireSession(context);
            // Replies 250 after a successful delete. Any exception other than access denial
            // becomes 550.
            fileSystem.deleteFile(context, e.getText(), false);
            sendLocalizedMessage(conn, 250);
        } catch (AccessDeniedException err) {
            sendLocalizedMessage(conn, 530);
        } catch (Throwable err) {
            sendLocalizedMessage(conn, 550);
        } finally {
            e.setHandled();
        }
    }
    
    public void onEntry(ValueCommand2 e) {
        ConnectionContext conn = e.getSession();
        // Passes the value on to handleDelete as its text argument.
        handleDelete(new ValidStringCommand(conn, e.getValue()));
        e.setHandled();
    }
    
    public void handleMakeDirectory(StringArgumentEvent e) {
        ConnectionContext conn = e.getSession();
        try {
            OperationContext context = getOperationContext(conn);
            requireSession(context);
            // Replies 250 after the directory is made. Any failure other than access denial
            // becomes 550.
            fileSystem.makeDirectory(context, e.getArgument());
            sendLocalizedMessage(conn, 250);
        } catch (AccessDeniedException err) {
            sendLocalizedMessage(conn, 530);
        } catch (Throwable err) {
            sendLocalizedMessage(conn, 550);
        } finally {
            e.setHandled();
        }
    }
    
    public void handleRenameFrom(PlainStringCommand e) {
        ConnectionContext conn = e.getSession();
        try {
            OperationContext context = getOperationContext(conn);
            requireSession(context);
            // The source is resolved before it is stored, so the attribute is set only when the
            // lookup succeeds. A lookup failure replies 550, and 350 asks the client for the
            // target name.
            VirtualFile file = fileSystem.getFile(context, e.getValue());
            conn.setAttribute(renameFromKey, file);
            sendLocalizedMessage(conn, 350);
        } catch (AccessDeniedException err) {
            sendLocalizedMessage(conn, 530);
        } catch (Throwable err) {
            sendLocalizedMessage(conn, 550);
        } finally {
            e.setHandled();
        }
    }
    
    public void handleRenameTo(ValidatedStringCommand e) {
        ConnectionContext conn = e.getSession();
        try {
            OperationContext context = getOperationContext(conn);
            requireSession(context);
            VirtualFile source = (VirtualFile) conn.getAttribute(renameFromKey);
            // With no stored source, the reply is 503; the return still runs the finally block
            // below.
            if (source == null) {
                sendLocalizedMessage(conn, 503);
                return;
            }
            VirtualFile target = fileSystem.getFile(context, e.getValue());
            fileSystem.rename(context, source.getPath(), target.getPath());
            sendLocalizedMessage(conn, 250);
        } catch (AccessDeniedException err) {
            sendLocalizedMessage(conn, 530);
        } catch (Throwable err) {
            // Any failure of the target lookup or the rename itself is reported as 553, not 550.
            sendLocalizedMessage(conn, 553);
        } finally {
            // Clearing the attribute in finally means each rename-to uses up the stored source,
            // whether it succeeds, fails or finds none. A retry needs a new rename-from first.
            conn.removeAttribute(renameFromKey);
            e.setHandled();
        }
    }
    
    public void handleModificationTime(DatedMessage e) {
        ConnectionContext conn = e.getSession();
        try {
            OperationContext context = getOperationContext(conn);
            requireSession(context);
            VirtualFile file = fileSystem.getFile(context, e.getLabel());
            Date date = e.getDate();
            // A date sets the modified time and replies 200. Without a date, the command becomes a
            // query: it reports the timestamp for a readable file and replies 550 otherwise.
            if (date != null) {
                fileSystem.setModifiedTime(context, file, date.getTime());
                sendLocalizedMessage(conn, 200);
            } else {
                if (file.isReadable()) {
                    long timestamp = file.getTimestamp();
                    // The pattern depends on the millisecond part. Timestamp 5000 gives 5000 %
                    // 1000 == 0 and uses strings[4]; 5250 leaves 250 and uses strings[3].
                    // SimpleDateFormat formats in the JVM default time zone.
                    sendMessage(conn,
                            213, (timestamp % 1000 == 0)
                                    ? new SimpleDateFormat(strings[4]).format(new Date(timestamp))
                                    : new SimpleDateFormat(strings[3]).format(new Date(timestamp)));
                } else {
                    sendLocalizedMessage(conn, 550);
                }
            }
        } catch (AccessDeniedException err) {
            sendLocalizedMessage(conn, 530);
        } catch (Throwable err) {
            sendLocalizedMessage(conn, 550);
        } finally {
            e.setHandled();
        }
    }
    
    public void notifyDatedRecord(ModifiedTimeCommand e) {
        ConnectionContext conn = e.getSession();
        try {
            OperationContext context = getOperationContext(conn);
            requireSession(context);
            VirtualFile file = fileSystem.getFile(context, e.getFileName());
            Date date = e.getModifiedTime();
            // The date is not null-checked. For a readable file, a null date throws
            // NullPointerException in date.getTime(), and the Throwable catch turns it into 550.
            // The time is set before the 213 reply is built.
            if (file.isReadable()) {
                fileSystem.setModifiedTime(context, file, date.getTime());
                sendMessage(conn,
                        213,
                        new MessageFormat(strings[0]).format(new Object[]{e.formatModifiedTime(), file.getPath()})
                );
            } else {
                sendLocalizedMessage(conn, 550);
            }
        } catch (AccessDeniedException err) {
            sendLocalizedMessage(conn, 530);
        } catch (Throwable err) {
            sendLocalizedMessage(conn, 550);
        } finally {
            e.setHandled();
        }
    }
    
    /**
     * Same flow as notifyDatedRecord, but the 213 reply is built from the pattern at strings[2].
     */
    public void handleSetModificationTimeUtc(SetModifiedTimeCommand e) {
        ConnectionContext conn = e.getSession();
        try {
            OperationContext context = getOperationContext(conn);
            requireSession(context);
            VirtualFile file = fileSystem.getFile(context, e.getFileName());
            Date date = e.getModifiedTime();
            if (file.isReadable()) {
                fileSystem.setModifiedTime(context, file, date.getTime());
                sendMessage(conn, 213, new MessageFormat(strings[2]).format(new Object[]{e.formatModifiedTime(), file.getPath()}));
            } else {
                sendLocalizedMessage(conn, 550);
            }
        } catch (AccessDeniedException err) {
            sendLocalizedMessage(conn, 530);
        } catch (Throwable err) {
            sendLocalizedMessage(conn, 550);
        } finally {
            e.setHandled();
        }
    }
    
    public void handleFileSize(TextMessage e) {
        ConnectionContext conn = e.getSession();
        try {
            OperationContext context = getOperationContext(conn);
            requireSession(context);
            VirtualFile file = fileSystem.getFile(context, e.getArgument());
            // An unreadable file throws a bare Exception so that it shares the 550 reply of a
            // failed lookup. The size is sent in decimal with 213.
            if (!file.isReadable()) {
                throw new Exception();
            }
            sendMessage(conn, 213, Long.toString(file.getSize()));
        } catch (AccessDeniedException err) {
            sendLocalizedMessage(conn, 530);
        } catch (Throwable err) {
            sendLocalizedMessage(conn, 550);
        } finally {
            e.setHandled();
        }
    }
    
    public void handleChecksum(RangeCommand e) {
        ConnectionContext conn = e.getSession();
        try {
            OperationContext context = getOperationContext(conn);
            requireSession(context);
            VirtualFile file = fileSystem.getFile(context, e.getPath());
            // The end is an offset, not a length. With start 100 and end 400, the stream opens at
            // 100 and checksum reads at most 300 bytes; with no end the limit is Long.MAX_VALUE.
            long start = e.getStart() != null ? e.getStart() : 0;
            Long end = e.getEnd();
            InputStream in = file.openInputStream(start);
            try {
                long checksum = StreamDigests.checksum(in, end != null ? end - start : Long.MAX_VALUE);
                // Long.toHexString drops leading zeros and prints a negative checksum as its
                // two's-complement bits.
                sendMessage(conn, 250, Long.toHexString(checksum));
            } finally {
                // The inner finally closes the stream even when the checksum or the reply throws,
                // before the outer catch picks the reply code.
                IOTools.close(in);
            }
        } catch (AccessDeniedException err) {
            sendLocalizedMessage(conn, 530);
        } catch (Throwable err) {
            // Read or lookup failures here reply 450 rather than 550.
            sendLocalizedMessage(conn, 450);
        } finally {
            e.setHandled();
        }
    }
    
    public void handleRetrieveRangeHex(ReadRangeEvent e) {
        ConnectionContext conn = e.getSession();
        try {
            OperationContext context = getOperationContext(conn);
            requireSession(context);
            VirtualFile file = fileSystem.getFile(context, e.getPath());
            Long start = e.getStart();
            Long length = e.getLength();
            // Unlike handleChecksum, the second value is a byte count, not an end offset. Start 10
            // with length 16 opens the stream at 10 and reads at most 16 bytes, and a missing
            // start means offset 0.
            InputStream in = file.openInputStream(start != null ? start : 0);
            try {
                byte[] data = StreamDigests.readDigest(in, length != null ? length : Long.MAX_VALUE);
                // The bytes read are sent as hex text with a 250 reply, and the stream is closed
                // in the finally below.
                sendMessage(conn, 250, HexFormat.formatData(data, ""));
            } finally {
                IOTools.close(in);
            }
        } catch (AccessDeniedException err) {
            sendLocalizedMessage(conn, 530);
        } catch (Throwable err) {
            sendLocalizedMessage(conn, 450);
        } finally {
            e.setHandled();
        }
    }
    
    protected void registerHandlers(ConnectionContext conn) {
        // Passes the shared static codec array to addItems for this connection.
        addItems(conn, handlers);
    }
    
    /**
     * Binds each command class to this object, one per handler method, 19 in all. A new handler
     * method needs its own bind line here to be reached through this setup.
     */
    protected void bindEvents(ConnectionContext conn) {
        conn.bind(LimitCommand.class, this);
        conn.bind(NoArgumentAckCommand.class, this);
        conn.bind(NoArgCommand.class, this);
        conn.bind(StringCommand.class, this);
        conn.bind(DirectoryCommand2.class, this);
        conn.bind(TextCommand.class, this);
        conn.bind(NoArgCommand2.class, this);
        conn.bind(StatusCommand2.class, this);
        conn.bind(ValidStringCommand.class, this);
        conn.bind(ValueCommand2.class, this);
        conn.bind(StringArgumentEvent.class, this);
        conn.bind(PlainStringCommand.class, this);
        conn.bind(ValidatedStringCommand.class, this);
        conn.bind(DatedMessage.class, this);
        conn.bind(ModifiedTimeCommand.class, this);
        conn.bind(SetModifiedTimeCommand.class, this);
        conn.bind(TextMessage.class, this);
        conn.bind(RangeCommand.class, this);
        conn.bind(ReadRangeEvent.class, this);
    }
    
    protected String valueOrDefault(String value) {
        // An empty path is replaced by PathUtils.rootPath(). A null value throws
        // NullPointerException at length().
        if (value.length() == 0) {
            value = PathUtils.rootPath();
        }
        return new StringBuffer()
                .append("")
                .append(value)
                .append("")
                .toString();
    }
    
    // XOR-decodes a string constant
    private static String decode(String value) {
        // The array overload runs first and may change the first character before the positional
        // pass below.
        char[] chars = decode(value.toCharArray());
        int length = chars.length;
        for (int i = 0; length > i; i++) {
            char c = chars[i];
            int key;
            // The key repeats every five positions. Position 7 gives 7 % 5 == 2, so that character
            // is XORed with 96.
            switch (i % 5) {
                case 0:
                    key = 37;
                    break;
                case 1:
                    key = 70;
                    break;
                case 2:
                    key = 96;
                    break;
                case 3:
                    key = 55;
                    break;
                default:
                    key = 74;
                    break;
            }
            chars[i] = (char) (c ^ key);
        }
        // Interning makes equal decoded constants share one String instance.
        return (new String(chars)).intern();
    }

    private static char[] decode(char[] chars) {
        // A one-character array is XORed with 74 before the positional pass, which then XORs
        // position 0 with 37.
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 74);
        }
        return chars;
    }
}
