/*
 * Runs a parsed transfer script by visiting its nodes. Each visit evaluates the node against the
 * shared script variables and then takes one kind of action. Setting nodes write into the transfer
 * parameters and copy the value back into the variables. Some of them also update a live
 * connection. Local nodes work on the file system or start processes. Remote nodes need a transfer
 * that was created by a connect node. As a transfer listener, the class also writes connection and
 * file events to the debug stream. Call close() at the end so that the connection is released and
 * any opened log file is closed.
 */
package com.elrorio.command;

import com.elrorio.filetransfer.AftpSecurityMode;
import com.elrorio.filetransfer.FileTransfer;
import com.elrorio.filetransfer.FileTransferChangeDirEvent;
import com.elrorio.filetransfer.FileTransferCommandEvent;
import com.elrorio.filetransfer.FileTransferConnectedEvent;
import com.elrorio.filetransfer.FileTransferCreateDirEvent;
import com.elrorio.filetransfer.FileTransferDeleteDirEvent;
import com.elrorio.filetransfer.FileTransferDeleteFileEvent;
import com.elrorio.filetransfer.FileTransferDisconnectedEvent;
import com.elrorio.filetransfer.FileTransferDownloadEvent;
import com.elrorio.filetransfer.FileTransferFactory;
import com.elrorio.filetransfer.FileTransferListener;
import com.elrorio.filetransfer.FileTransferProgressEvent;
import com.elrorio.filetransfer.FileTransferRenameFileEvent;
import com.elrorio.filetransfer.FileTransferResponseEvent;
import com.elrorio.filetransfer.FileTransferSslHandshakeEvent;
import com.elrorio.filetransfer.FileTransferUploadEvent;
import com.elrorio.filetransfer.FtpTransfer;
import com.elrorio.filetransfer.FtpsTransfer;
import com.elrorio.filetransfer.Protocol;
import com.elrorio.filetransfer.TransferMode;
import com.elrorio.util.BitRate;
import com.elrorio.util.FileTools;
import com.elrorio.util.IOTools;
import com.elrorio.util.Parameters;
import com.elrorio.util.StringTools;
import com.elrorio.util.Time;
import com.elrorio.util.cli.Console;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;

public class CommandExecutor implements NegationVisitor, ClauseVisitor, FlagNodeVisitor, SequenceVisitor, PortNodeVisitor, TimeVisitor, NameVisitor, TextNodeVisitor, SubscriptVisitor, RangeVisitor, OptionVisitor, GroupVisitor, DebugModeHandler, ListVisitor, NodeHandler, ScriptNodeVisitor, AstVisitor, StatementVisitor, CommandHandler, SplitVisitor, IntegerVisitor, QuotedNameVisitor, QuotedPairVisitor, QuotedValueVisitor, HostNodeVisitor, UserNodeVisitor, PathNodeVisitor, CommandNodeVisitor, PairNodeVisitor, PairVisitor, ComparisonVisitor, MessageVisitor, ServiceRefresher, ArrayVisitor, SingleVisitor, TokenVisitor, KeyVisitor, ArgVisitor, ListDirHandler, BlockVisitor, FieldVisitor, IndexVisitor, CallVisitor, OptionalPairVisitor, LiteralVisitor, ValueVisitor, ParenthesizedVisitor, FileTransferListener {

    /**
     * The charset name used when a log file is opened as a PrintStream.
     */
    protected static final String debugCharset;
    /**
     * Collects every connection setting and is read by the factory at connect time. logDebug also
     * reads its debug mode and stream.
     */
    protected final FtclTransferParameters config;
    protected final FileTransferFactory transferFactory;
    /**
     * The script's variable store. Each node is evaluated against it, and most setting visits copy
     * their result back into it.
     */
    protected final ReservableMap variables;
    protected final Console console;
    /**
     * Set only after a log file has been opened, so that close() knows a stream of its own exists.
     */
    protected boolean debugOpen;
    /**
     * Null until a connect node runs, and cleared again only by disconnectQuietly. An explicit
     * disconnect node leaves the reference in place.
     */
    protected FileTransfer transfer;

    public CommandExecutor(FtclTransferParameters config, FileTransferFactory transferFactory, ReservableMap variables, Console console) {
        Parameters.assertNotNull(config);
        this.config = config;
        Parameters.assertNotNull(transferFactory);
        this.transferFactory = transferFactory;
        Parameters.assertNotNull(variables);
        this.variables = variables;
        Parameters.assertNotNull(console);
        this.console = console;
    }

    /**
     * Double dispatch: the node's accept calls back the visit overload that matches its own type.
     */
    public void visit(VisitableNode node) throws Exception {
        node.accept(this);
    }

    /**
     * Disconnects before closing the log stream so that disconnect events can still be logged. The
     * stream is skipped if no log file was ever opened here.
     */
    public void close() {
        disconnectQuietly();
        if (debugOpen) {
            closeDebugStream();
        }
    }

    @Override
    public void visit(NegationNode node) throws Exception {
        logDebug(node.evaluate(variables));
    }

    @Override
    public void visit(ProtocolNode node) throws Exception {
        // The setting visits below share one pattern: evaluate the node, store the result in
        // config for the next connect, and mirror it into the variables under a fixed key.
        Protocol value = node.resolveProtocol(variables);
        config.setProtocol(value);
        SpaceKeyClearAdapter.PROTOCOL.assign(value.name, variables);
    }

    @Override
    public void visit(FlagNode node) throws Exception {
        // A true value also switches the protocol to SFTP. A false value leaves the current
        // protocol unchanged.
        boolean value = node.evaluateFlag(variables);
        SpaceKeyClearAdapter.SECURE.assign(value, variables);
        if (value) {
            config.setProtocol(Protocol.SFTP);
        }
    }

    @Override
    public void visit(TextEvent node) throws Exception {
        String value = node.evaluate(variables);
        config.setHostname(value);
        SpaceKeyClearAdapter.HOSTNAME.assign(value, variables);
    }

    @Override
    public void visit(PortNode node) throws Exception {
        int value = node.evaluate(variables);
        config.setPort(value);
        SpaceKeyClearAdapter.PORT.assign(value, variables);
    }

    @Override
    public void visit(TimeNode node) throws Exception {
        Time value = node.evaluateTime(variables);
        config.setConnectionTimeout(value);
        // Only the numeric part of the Time goes into the variable.
        SpaceKeyClearAdapter.TIMEOUT.assign(value.value, variables);
    }

    @Override
    public void visit(NameNode node) throws Exception {
        String value = node.evaluate(variables);
        config.setUsername(value);
        SpaceKeyClearAdapter.USERNAME.assign(value, variables);
    }

    @Override
    public void visit(TextNode node) throws Exception {
        String value = node.evaluate(variables);
        config.setPassword(value);
        SpaceKeyClearAdapter.PASSWORD.assign(value, variables);
    }

    @Override
    public void visit(ModeNode node) throws Exception {
        String value = node.evaluate(variables);
        config.setFile(new File(value));
        SpaceKeyClearAdapter.CLIENT_KEY_FILE.assign(value, variables);
    }

    @Override
    public void visit(TransferModeNode node) throws Exception {
        TransferMode value = node.evaluate(variables);
        config.setTransferMode(value);
        SpaceKeyClearAdapter.TRANSFER_MODE.assign(value.name, variables);
        // Applied to the open transfer as well, so the change takes effect without reconnecting.
        if (transfer != null) {
            value.applyTo(transfer);
        }
    }

    @Override
    public void visit(BooleanExpression node) throws Exception {
        boolean value = node.evaluate(variables);
        config.setPassive(value);
        SpaceKeyClearAdapter.USE_PASSIVE_MODE.assign(value, variables);
        if (transfer != null) {
            transfer.setPassive(value);
        }
    }

    @Override
    public void visit(GroupNode node) throws Exception {
        String value = node.evaluate(variables);
        config.setWireEncoding(value);
        SpaceKeyClearAdapter.WIRE_ENCODING.assign(value, variables);
        if (transfer != null) {
            transfer.setWireEncoding(value);
        }
    }

    @Override
    public void setDebugMode(ConditionEvent node) throws Exception {
        boolean value = node.test(variables);
        config.setUseDebugMode(value);
        SpaceKeyClearAdapter.USE_DEBUG_MODE.assign(value, variables);
        if (transfer != null) {
            transfer.setDebug(value);
        }
    }

    @Override
    public void visit(UserNode node) throws Exception {
        // Opens the given file as the new debug log. Missing parent directories are created first.
        // The previous stream is closed before it is replaced, because after setDebugStream no
        // reference to it remains.
        String value = node.evaluate(variables);
        File logFile = new File(value);
        FileTools.createDirectory(logFile.getParentFile());
        closeDebugStream();
        // Opening can fail with an IOException or an unsupported-charset exception. In either case
        // the old stream is already closed and config still points at it.
        PrintStream debugStream = new PrintStream(logFile, debugCharset);
        config.setDebugStream(debugStream);
        SpaceKeyClearAdapter.LOG_FILE.assign(value, variables);
        debugOpen = true;
        if (transfer != null) {
            transfer.setDebugStream(debugStream);
        }
    }

    @Override
    public void handle(BooleanComparison node) throws Exception {
        boolean value = node.evaluate(variables);
        config.setSslEnabled(value);
        // The value is stored as the SSL flag in config and under the congestion-control key in
        // the variables.
        SpaceKeyClearAdapter.AFTP_USE_CONGESTION_CONTROL.assign(value, variables);
    }

    @Override
    public void visit(BitRateExpression node) throws Exception {
        BitRate value = node.evaluate(variables);
        config.setDownloadRate(value);
        SpaceKeyClearAdapter.AFTP_DOWNLOAD_RATE.assign(value.value, variables);
    }

    @Override
    public void visit(UploadRateNode node) throws Exception {
        BitRate value = node.evaluate(variables);
        config.setUploadRate(value);
        SpaceKeyClearAdapter.AFTP_UPLOAD_RATE.assign(value.value, variables);
    }

    @Override
    public void visit(SecurityModeMessage node) throws Exception {
        AftpSecurityMode value = node.parseSecurityMode(variables);
        config.setSecurityMode(value);
        SpaceKeyClearAdapter.AFTP_SECURITY_MODE.assign(value.name, variables);
    }

    @Override
    public void handle(BooleanNode node) throws Exception {
        boolean value = node.evaluate(variables);
        // The value is stored as the secure-data flag in config and under the compression key in
        // the variables.
        config.setSecureData(value);
        SpaceKeyClearAdapter.AFTP_USE_COMPRESSION.assign(value, variables);
    }

    @Override
    public void visit(SplitNode node) throws Exception {
        String[] value = node.evaluateSplit(variables);
        config.setExtraArguments(value);
        // The parts are joined with an empty separator to form the single variable value.
        SpaceKeyClearAdapter.AFTP_COMPRESSION_EXCLUDE.assign(StringTools.combine("", value), variables);
    }

    @Override
    public void visit(IntegerNode node) throws Exception {
        int value = node.evaluate(variables);
        // The int is widened to long for config and also stored under the compression-file-size
        // key.
        config.setTimeoutMillis((long) value);
        SpaceKeyClearAdapter.AFTP_COMPRESSION_FILE_SIZE.assign(value, variables);
    }

    @Override
    public void visit(SetNode node) throws Exception {
        String value = node.evaluate(variables);
        // Sets a plain script variable only; config is not touched.
        variables.put(node.name, value);
    }

    @Override
    public void visit(QuotedPairNode node) throws Exception {
        String message = node.evaluate(variables);
        // Shows a visible prompt and stores the answer. variable2Parameter copies it into config,
        // and applyVariable re-runs side effects such as opening a log file.
        String value = console.prompt(message);
        variables.put(node.name, value);
        SpaceKeyClearAdapter.variable2Parameter(node.name, variables, config);
        applyVariable(node.name);
    }

    @Override
    public void visit(QuotedValueNode node) throws Exception {
        String message = node.evaluate(variables);
        // Same as the previous visit but uses a masked prompt, so the typed value is not echoed.
        String value = console.promptMasked(message);
        variables.put(node.name, value);
        SpaceKeyClearAdapter.variable2Parameter(node.name, variables, config);
        applyVariable(node.name);
    }

    @Override
    public void visit(LocalCdNode node) throws Exception {
        String value = node.evaluate(variables);
        File localDir = new File(value);
        config.setLocalDirectory(localDir);
        // Keeps the open transfer's local directory in step with config.
        if (transfer != null) {
            transfer.setLocalDir(localDir);
        }
    }

    @Override
    public void visit(LocalMkdirNode node) throws Exception {
        String value = node.evaluate(variables);
        File dir = new File(value);
        FileTools.createDirectory(dir);
        logDebug(String.format(messages[7], dir));
    }

    @Override
    public void visit(LocalDeleteNode node) throws Exception {
        String value = node.evaluate(variables);
        File dir = new File(value);
        // Deletes the path through FileTools with true as the second argument. A false return
        // becomes an IOException naming the path.
        if (!FileTools.delete(dir, true)) {
            throw new IOException(String.format(messages[20], dir));
        }
        logDebug(String.format(messages[19], dir));
    }

    @Override
    public void visit(CommandNode node) throws Exception {
        String value = node.evaluate(variables);
        File file = new File(value);
        // Plain File.delete, so a false return (for example a missing file) is turned into an
        // IOException.
        if (!file.delete()) {
            throw new IOException(String.format(messages[12], file));
        }
        logDebug(String.format(messages[11], file));
    }

    @Override
    public void visit(PairNode node) throws Exception {
        String leftValue = node.evaluateFirst(variables);
        File src = new File(leftValue);
        String rightValue = node.evaluateSecond(variables);
        File dst = new File(rightValue);
        IOTools.copy(src, dst);
        logDebug(String.format(messages[17], src, dst));
    }

    @Override
    public void visit(LocalRenameNode node) throws Exception {
        String leftValue = node.evaluateLeft(variables);
        File src = new File(leftValue);
        String rightValue = node.evaluateRight(variables);
        File dst = new File(rightValue);
        // An existing target is deleted first so that the rename can replace it. The
        // ComparisonNode visit below does not do this.
        if (dst.exists()) {
            FileTools.deleteFile(dst);
        }
        FileTools.renameFile(src, dst);
        logDebug(String.format(messages[0], leftValue, rightValue));
    }

    @Override
    public void visit(ComparisonNode node) throws Exception {
        String leftValue = node.evaluateLeft(variables);
        File src = new File(leftValue);
        String rightValue = node.evaluateRight(variables);
        File dst = new File(rightValue);
        FileTools.renameFile(src, dst);
        logDebug(String.format(messages[18], src, dst));
    }

    @Override
    public void visit(ExpressionNode node) throws Exception {
        String path = node.evaluate(variables);
        // resolvePath may put an OS-dependent prefix on the command line. The process output is
        // read and logged only after the process has ended.
        String cmdLine = resolvePath(path);
        Runtime rt = Runtime.getRuntime();
        Process proc = rt.exec(cmdLine);
        proc.waitFor();
        readProcessOutput(proc);
        proc.exitValue();
    }

    @Override
    public void visit(TimeoutNode node) throws Exception {
        // Blocks the script thread for the evaluated duration.
        Thread.sleep(node.evaluateTime(variables).toMillis());
    }

    @Override
    public void visit(EmptyNode node) throws Exception {
        // Builds the transfer from config as it stands now, so only settings visited before this
        // point apply. The listener is registered before connect so that the connected event is
        // logged.
        transfer = transferFactory.transferFor(config);
        transfer.addFileTransferListener(this);
        transfer.connect();
    }

    @Override
    public void visit(EndEvent node) throws Exception {
        // The remote visits below all start with requireConnected, so they fail when no connect
        // node has run.
        requireConnected();
        transfer.disconnect();
    }

    @Override
    public void visit(SingleNode node) throws Exception {
        requireConnected();
        String command = node.evaluate(variables);
        // The raw command is sent only to FTP or FTPS transfers. A transfer of any other type
        // receives nothing.
        if (transfer instanceof FtpTransfer) {
            FtpTransfer ftpTransfer = (FtpTransfer) transfer;
            ftpTransfer.issueCommand(command);
            if (!FtclTransferParameters.debugFlag) {
                return;
            }
        }
        if (transfer instanceof FtpsTransfer) {
            ((FtpsTransfer) transfer).issueCommand(command);
        }
    }

    @Override
    public void visit(StringNode node) throws Exception {
        requireConnected();
        String value = node.evaluate(variables);
        transfer.setDir(value);
    }

    @Override
    public void visit(TextExpression node) throws Exception {
        requireConnected();
        String value = node.evaluate(variables);
        transfer.makeDirRecursive(value);
    }

    @Override
    public void visit(ArgNode node) throws Exception {
        requireConnected();
        String value = node.evaluate(variables);
        transfer.deleteDir(value, true);
    }

    @Override
    public void listDir(ReferenceNode node) throws Exception {
        requireConnected();
        String dirListing;
        // With an argument, that remote path is listed. Otherwise the current directory is listed.
        // The listing goes to the debug stream.
        if (node.hasValue()) {
            String value = node.evaluate(variables);
            dirListing = transfer.getDirListingAsString(value);
            if (FtclTransferParameters.debugFlag) {
                dirListing = transfer.getDirListingAsString();
            }
        } else {
            dirListing = transfer.getDirListingAsString();
        }
        logDebug(dirListing);
    }

    @Override
    public void visit(ValueEvent node) throws Exception {
        requireConnected();
        String value = node.evaluate(variables);
        transfer.deleteFile(value);
    }

    @Override
    public void visit(RangeNode node) throws Exception {
        requireConnected();
        String sourceValue = node.evaluateLower(variables);
        String targetValue = node.evaluateUpper(variables);
        transfer.renameFile(sourceValue, targetValue);
    }

    @Override
    public void visit(DownloadNode node) throws Exception {
        requireConnected();
        String value = node.evaluate(variables);
        transfer.download(value);
    }

    @Override
    public void visit(PathNode node) throws Exception {
        requireConnected();
        String value = node.evaluate(variables);
        transfer.mdownload(value);
    }

    @Override
    public void visit(HostNode node) throws Exception {
        requireConnected();
        String value = node.evaluate(variables);
        transfer.downloadDir(value);
    }

    @Override
    public void visit(OptionalPairNode node) throws Exception {
        requireConnected();
        String localName = node.evaluateFirst(variables);
        if (node.hasSecond()) {
            String remoteName = node.evaluateSecond(variables);
            // If the node has a second value, it is used as the remote name. false is passed as
            // the third argument, where the ConditionalExpression visit passes true.
            transfer.upload(localName, remoteName, false);
            if (!FtclTransferParameters.debugFlag) {
                return;
            }
        }
        transfer.upload(localName, false);
    }

    @Override
    public void visit(ConditionalExpression node) throws Exception {
        requireConnected();
        String localName = node.evaluateThen(variables);
        if (node.hasAlternative()) {
            String remoteName = node.evaluateElse(variables);
            // Mirrors the OptionalPairNode visit but passes true as the upload flag.
            transfer.upload(localName, remoteName, true);
            if (!FtclTransferParameters.debugFlag) {
                return;
            }
        }
        transfer.upload(localName, true);
    }

    @Override
    public void visit(ValueNode node) throws Exception {
        requireConnected();
        String value = node.evaluate(variables);
        transfer.mupload(value);
    }

    @Override
    public void visit(ParenthesizedNode node) throws Exception {
        requireConnected();
        String value = node.evaluate(variables);
        transfer.uploadDir(new File(value));
    }

    /**
     * The listener callbacks format event details with fixed message templates and send them to
     * the debug stream. Empty callbacks ignore their event.
     */
    @Override
    public void connected(FileTransferConnectedEvent event) {
        logDebug(String.format(messages[9], event.getHostname()));
    }

    @Override
    public void disconnected(FileTransferDisconnectedEvent event) {
        logDebug(String.format(messages[8], event.getHostname()));
    }

    @Override
    public void commandSent(FileTransferCommandEvent event) {}

    @Override
    public void responseReceived(FileTransferResponseEvent event) {}

    @Override
    public void upload(FileTransferUploadEvent event) {
        logDebug(String.format(messages[14], event.getFilename(), event.getSize(), event.getTime()));
    }

    @Override
    public void download(FileTransferDownloadEvent event) {
        logDebug(String.format(messages[10], event.getFilename(), event.getSize(), event.getTime()));
    }

    @Override
    public void progress(FileTransferProgressEvent event) {
    }

    @Override
    public void createDir(FileTransferCreateDirEvent event) {
        logDebug(String.format(messages[15], event.getDirectory()));
    }

    @Override
    public void deleteDir(FileTransferDeleteDirEvent event) {
        logDebug(String.format(messages[16], event.getDirectory()));
    }

    @Override
    public void deleteFile(FileTransferDeleteFileEvent event) {
        logDebug(String.format(messages[13], event.getFile()));
    }

    @Override
    public void renameFile(FileTransferRenameFileEvent event) {
        logDebug(String.format(messages[21], event.getOldFile(), event.getNewFile()));
    }

    @Override
    public void changeDir(FileTransferChangeDirEvent event) {
        logDebug(String.format(messages[1], event.getDirectory()));
    }

    public void sslHandshakeCompleted(FileTransferSslHandshakeEvent event) {}

    /**
     * A generic Exception carrying a fixed message marks a remote command that ran with no
     * transfer created.
     */
    protected void requireConnected() throws Exception {
        if (transfer == null) {
            throw new Exception(messages[2]);
        }
    }

    protected String resolvePath(String path) {
        // A path that already starts with messages[5] is used unchanged. Otherwise the upper-cased
        // value of the system property named by messages[6] decides whether messages[3] is put in
        // front.
        if (path.startsWith(messages[5])) {
            return path;
        } else {
            String osName = System.getProperty(messages[6]).toUpperCase();
            return (osName.startsWith(messages[4])) ? messages[3] + path : path;
        }
    }

    /**
     * Only a name that maps to the log-file key has a side effect: the value is taken from the
     * variables and visited as a UserNode, which opens that file. An IllegalArgumentException
     * raised while mapping or building the node is ignored.
     */
    protected void applyVariable(String name) throws Exception {
        try {
            if (SpaceKeyClearAdapter.variableFor(name) == SpaceKeyClearAdapter.LOG_FILE) {
                visit(new UserNode((Operand) variables.take(name)));
            }
        } catch (IllegalArgumentException e) {
            //ignore
        }
    }

    protected void readProcessOutput(Process proc) throws IOException {
        // Standard output is read to its end before standard error. Both readers are closed in
        // finally, even if reading throws.
        BufferedReader stdOut = new BufferedReader(new InputStreamReader(proc.getInputStream()));
        BufferedReader stdErr = new BufferedReader(new InputStreamReader(proc.getErrorStream()));
        try {
            readLines(stdOut);
            readLines(stdErr);
        } finally {
            IOTools.close(stdOut);
            IOTools.close(stdErr);
        }
    }

    protected void readLines(BufferedReader reader) throws IOException {
        // The debug flag is read once before the loop starts.
        boolean noLoop = FtclTransferParameters.debugFlag;
        String currentLine;
        while ((currentLine = reader.readLine()) != null) {
            logDebug(currentLine);
            if (noLoop) {
                break;
            }
        }
    }

    protected void disconnectQuietly() {
        if (transfer == null) {
            return;
        }
        // Any disconnect failure is swallowed, and finally sets transfer to null on both paths.
        // Afterwards, requireConnected fails until the next connect node runs.
        try {
            transfer.disconnect();
        } catch (Exception e) {
            return;
        } finally {
            transfer = null;
        }
    }

    protected void closeDebugStream() {
        PrintStream ps = config.getDebugStream();
        // System.out is never closed, so the console remains usable when it serves as the debug
        // stream.
        if (ps != System.out) {
            IOTools.close(ps);
        }
    }

    protected void logDebug(String message) {
        Boolean useDebugMode = config.getUseDebugMode();
        PrintStream debugStream = config.getDebugStream();
        // Debug mode is an unset-able Boolean, so null is checked before unboxing. Nothing is
        // printed without a stream.
        if (useDebugMode != null && useDebugMode && debugStream != null) {
            debugStream.println(message);
        }
    }

    /**
     * Message templates are looked up by fixed index throughout, so inserting or reordering
     * entries changes the message every caller gets.
     */
    private static final String[] messages;

    static {
        debugCharset = AST_XOR(AST_XOR(""));

        messages = (new String[]{
                AST_XOR(AST_XOR("")),
                AST_XOR(AST_XOR("")),
                AST_XOR(AST_XOR("")),
                AST_XOR(AST_XOR("")),
                AST_XOR(AST_XOR("")),
                AST_XOR(AST_XOR("")),
                AST_XOR(AST_XOR("")),
                AST_XOR(AST_XOR("")),
                AST_XOR(AST_XOR("")),
                AST_XOR(AST_XOR("")),
                AST_XOR(AST_XOR("")),
                AST_XOR(AST_XOR("")),
                AST_XOR(AST_XOR("")),
                AST_XOR(AST_XOR("")),
                AST_XOR(AST_XOR("")),
                AST_XOR(AST_XOR("")),
                AST_XOR(AST_XOR("")),
                AST_XOR(AST_XOR("")),
                AST_XOR(AST_XOR("")),
                AST_XOR(AST_XOR("")),
                AST_XOR(AST_XOR("")),
                AST_XOR(AST_XOR(""))
        });
    }

    private static char[] AST_XOR(String parm) {
        char[] res = parm.toCharArray();
        // For an input of length one, the single char is XORed with 17 first. Longer input passes
        // through as a plain char array.
        if(res.length < 2) res[0] ^= 17;
        return res;
    }

    private static String AST_XOR(char[] arr) {
        int key;
        // The key repeats with period five: positions 0 to 4 use 70, 32, 51, 107 and 17. Applying
        // the loop twice with the same keys restores the input.
        for (int i = 0, ln = arr.length; i < ln; i++) {
            switch (i % 5) {
                case 0: key = 70; break;
                case 2: key = 51; break;
                case 1: key = 32; break;
                case 4: key = 17; break;
                case 3: key = 142 - 35; break;
                default: key = 0;
            }
            arr[i] ^= key;
        }
        return new String(arr).intern();
    }
}
