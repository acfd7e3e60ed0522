/*
 * Serves directory listings and single-entry fact replies for a connection. When a HandlerEvent
 * arrives, it adds the default codecs to the connection and binds itself as handler for four
 * command classes. Three listing handlers follow one path: split the argument into a directory and
 * a filter, resolve and check the directory, list and filter its entries, then format them into
 * lines and post a server-to-client transfer that sends them. The fourth handler builds a 250
 * reply for one entry on the control connection instead. Failures are mapped to reply codes 530,
 * 425 or 450, and the shared fileSystem and formats drive each step.
 */
package com.elrorio.inet.ftp;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.HandlerEvent;
import com.elrorio.inet.TaskEventHandler;
import com.elrorio.inet.ftp.handlers.Direction;
import com.elrorio.inet.ftp.protocol.CommandCodec;
import com.elrorio.inet.vfs.OperationContext;
import com.elrorio.inet.vfs.ServerContext;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.Assert;
import com.elrorio.util.FileInfo;
import com.elrorio.util.FileInfoFormat;
import com.elrorio.util.NameFormat;
import com.elrorio.util.UnixFormat;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.io.LineInputStream;

import java.nio.charset.Charset;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

public class FileListingCommands extends FtpCommandBase implements TaskEventHandler, OptionalArgCommandHandler,
        TransferEventHandler, MlstRequestHandler, KeyValueCommandHandler {

    /**
     * Static formatters shared by every instance: UNIX_FORMAT is the default for the one-argument
     * constructor, NAME_FORMAT serves handleNlst, and FACT_FORMAT serves both handleEvent and
     * handleMlstRequest.
     */
    protected static final FileInfoFormat UNIX_FORMAT = new UnixFormat();
    protected static final FileInfoFormat NAME_FORMAT = new NameFormat();
    protected static final FileInfoFormat FACT_FORMAT = new ListingFormat();

    /**
     * The same static array, and so the same codec instances, is passed to addItems for every
     * connection.
     */
    protected static final CommandCodec[] DEFAULT_HANDLERS =
            new CommandCodec[] {
                    new SiteCommandCodec(),
                    new RemarkCommandCodec(),
                    new StartTimeDescComparator(),
                    new NameListCodec()
            };

    /**
     * Fixed encoding name used by handleNlst for its stream and returned by getEncoding whenever
     * the connection attribute is not the empty string.
     */
    private static final String LISTING_ENCODING = decodeString(xorChars(""));

    /**
     * Line format used only by handle(OptionalArgCommand); it is set once and is never null
     * because of the constructor check.
     */
    private final FileInfoFormat format;

    /**
     * Indexed by position: 0 is the connection attribute holding the line separator, 1 is the
     * format pattern for the message thrown by assertExists, 2, 3 and 4 are pieces of the reply
     * built by handleMlstRequest, and 5 is the attribute read by getEncoding.
     */
    private static final String[] strings = {
            decodeString(xorChars("")),
                    decodeString(xorChars("")),
                    decodeString(xorChars("")),
                    decodeString(xorChars("")),
                    decodeString(xorChars("")),
                    decodeString(xorChars(""))};

    /**
     * A null format is rejected by Assert.notNull before it is stored.
     */
    public FileListingCommands(ServerContext context, FileInfoFormat format) {
        super(context);
        Assert.notNull(format);
        this.format = format;
    }

    public FileListingCommands(ServerContext context) {
        this(context, UNIX_FORMAT);
    }

    /**
     * Runs for each connection event: codecs are added first, then this instance is bound for its
     * four command classes; both steps are protected methods that a subclass can replace.
     */
    @Override
    public void handle(HandlerEvent event) {
        ConnectionContext context = event.getContext();
        bindDefaults(context);
        bindHandlers(context);
    }

    /**
     * Streams a listing in the configured format, with the directory part of the parsed pattern
     * given to postRequest.
     */
    @Override
    public void handle(OptionalArgCommand command) {
        ConnectionContext context = command.getConnectionContext();
        try {
            OperationContext opCtx = getOperationContext((EventContext)context);
            requireSession(opCtx);

            PathPattern pattern = PathPattern.fromPath(command.getParameter());
            VirtualFile directory = fileSystem.resolve(opCtx, pattern.directory);
            assertExists(directory);

            Collection files = fileSystem.listDirectory(opCtx, directory);
            FileInfoFilter filter = pattern.toFilter();

            // The filter receives a fresh LinkedList copy, not the collection that listDirectory
            // returned.
            List fileList = filter.apply(new LinkedList(files));
            String encoding = getEncoding(context);

            // The separator is cast from a per-connection attribute without a check, so a
            // non-String value there throws ClassCastException and ends in the 450 branch.
            String lineSeparator = (String)context.getAttribute(strings[0]);
            LineInputStream in = new LineInputStream(
                    new FileInfoLineReader(fileList, format), encoding, lineSeparator);

            TransferTask task = postRequest(context, Direction.SERVER_CLIENT, pattern.directory);
            // The TransferCompletionListener is given the file system, the context and the same
            // task it listens to.
            task.startSending(in, new TransferCompletionListener(fileSystem, context, task));
        } catch (AccessDeniedException e) {
            sendLocalizedMessage(context, 530);
        } catch (HandlingException e) {
            sendLocalizedMessage(context, 425);
        } catch (Throwable e) {
            sendLocalizedMessage(context, 450);
            initialize(context);
        } finally {
            // The command is marked handled on every path, whether it succeeds or fails.
            command.setHandled();
        }
    }

    /**
     * Follows the same flow as handle(OptionalArgCommand), but the path comes from getPath,
     * entries use FACT_FORMAT, and the transfer is posted with the resolved directory's path.
     */
    @Override
    public void handleEvent(RemarkCommand command) {
        ConnectionContext context = command.getConnectionContext();
        try {
            OperationContext opCtx = getOperationContext((EventContext)context);
            requireSession(opCtx);

            PathPattern pattern = PathPattern.fromPath(command.getPath());
            VirtualFile directory = fileSystem.resolve(opCtx, pattern.directory);
            assertExists(directory);

            Collection files = fileSystem.listDirectory(opCtx, directory);
            FileInfoFilter filter = pattern.toFilter();

            List fileList = filter.apply(new LinkedList(files));
            String encoding = getEncoding(context);

            String lineSeparator = (String)context.getAttribute(strings[0]);
            LineInputStream in = new LineInputStream(
                    new FileInfoLineReader(fileList, FACT_FORMAT), encoding, lineSeparator);

            TransferTask task = postRequest(context, Direction.SERVER_CLIENT, directory.getPath());
            task.startSending(in, new TransferCompletionListener(fileSystem, context, task));
        } catch (AccessDeniedException e) {
            sendLocalizedMessage(context, 530);
        } catch (HandlingException e) {
            sendLocalizedMessage(context, 425);
        } catch (Throwable e) {
            sendLocalizedMessage(context, 450);
            initialize(context);
        } finally {
            command.setHandled();
        }
    }

    /**
     * Answers on the control connection instead of posting a transfer, putting one entry's facts
     * into a 250 reply.
     */
    @Override
    public void handleMlstRequest(TextCommand2 command) {
        ConnectionContext context = command.getConnectionContext();

        try {
            OperationContext opCtx = getOperationContext((EventContext)context);
            requireSession(opCtx);
            String path = command.getArgument();
            VirtualFile file;
            // An empty argument means the root of the session's file tree instead of a resolved
            // path.
            if (path.length() > 0) {
                file = fileSystem.resolve(opCtx, path);
            } else {
                file = opCtx.fileTree.getRoot();
            }
            assertExists(file);
            // Only the first FileInfo from getInfo is used; an empty result makes next() throw
            // NoSuchElementException, which ends in the 450 reply.
            FileInfo info = fileSystem.getInfo(opCtx, file).iterator().next();
            // The reply body is strings[4], the entry name, strings[2], the formatted facts,
            // strings[2] again and then strings[3].
            StringBuffer messageBody = new StringBuffer(strings[4]).append(info.getName());
            messageBody.append(strings[2]).append(FACT_FORMAT.format(info));
            messageBody.append(strings[2]).append(strings[3]);

            sendMessage(context, 250, messageBody.toString());
        } catch (AccessDeniedException e) {
            sendLocalizedMessage(context, 530);
        } catch (Throwable e) {
            sendLocalizedMessage(context, 450);
        } finally {
            command.setHandled();
        }
    }

    /**
     * Sends bare-name listing lines made with NAME_FORMAT and encoded with LISTING_ENCODING;
     * errors are mapped the same way as in the other listing handlers.
     */
    @Override
    public void handleNlst(KeyValueCommand command) {
        ConnectionContext context = command.getConnectionContext();
        try {
            OperationContext opCtx = getOperationContext((EventContext)context);
            requireSession(opCtx);

            PathPattern pattern = PathPattern.fromPath(command.getValue());
            VirtualFile directory = fileSystem.resolve(opCtx, pattern.directory);
            assertExists(directory);

            Collection files = fileSystem.listDirectory(opCtx, directory);
            FileInfoFilter filter = pattern.toFilter();

            List fileList = filter.apply(new LinkedList(files));
            getEncoding(context);

            String lineSeparator = (String)context.getAttribute(strings[0]);
            LineInputStream in = new LineInputStream(
                    new FileInfoLineReader(fileList, NAME_FORMAT), LISTING_ENCODING, lineSeparator);

            TransferTask task = postRequest(context, Direction.SERVER_CLIENT, directory.getPath());
            task.startSending(in, new TransferCompletionListener(fileSystem, context, task));
        } catch (AccessDeniedException e) {
            sendLocalizedMessage(context, 530);
        } catch (HandlingException e) {
            sendLocalizedMessage(context, 425);
        } catch (Throwable e) {
            sendLocalizedMessage(context, 450);
            initialize(context);
        } finally {
            command.setHandled();
        }
    }

    protected void bindDefaults(ConnectionContext context) {
        addItems(context, DEFAULT_HANDLERS);
    }

    protected void bindHandlers(ConnectionContext context) {
        context.bind(OptionalArgCommand.class, this);
        context.bind(RemarkCommand.class, this);
        context.bind(TextCommand2.class, this);
        context.bind(KeyValueCommand.class, this);
    }

    /**
     * Only isReadable is checked, so any file reporting false throws a plain Exception whose
     * message is strings[1] formatted with the file's path.
     */
    private void assertExists(VirtualFile file) throws Exception {
        if (!file.isReadable()) {
            throw new Exception(String.format(strings[1], file.getPath()));
        }
    }

    /**
     * Only an attribute equal to the empty string selects the platform default charset; any other
     * value, null included, gives LISTING_ENCODING.
     */
    private String getEncoding(ConnectionContext context) {
        return "".equals(context.getAttribute(strings[5]))?
                Charset.defaultCharset().name() : LISTING_ENCODING;
    }


    private static char[] xorChars(String input) {
        char[] charArray = input.toCharArray();
        if (charArray.length < 2) {
            // Only input shorter than two characters is changed, by XORing its first character
            // with 75.
            charArray[0] ^= 75;
        }
        return charArray;
    }

    private static String decodeString(char[] encodedChars) {
        // Each character is XORed with a key chosen by its index modulo 5; for example, index 7
        // uses the case-2 key 30. The result is interned.
        for (int i = 0, length = encodedChars.length; i < length; ++i) {
            switch (i % 5) {
                case 0:
                    encodedChars[i] ^= 106;
                    break;
                case 1:
                    encodedChars[i] ^= 68;
                    break;
                case 2:
                    encodedChars[i] ^= 30;
                    break;
                case 3:
                    encodedChars[i] ^= 44;
                    break;
                default:
                    encodedChars[i] ^= 75;
            }
        }
        return new String(encodedChars).intern();
    }
}
