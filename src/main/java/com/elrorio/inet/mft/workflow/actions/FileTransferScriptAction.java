/*
 * Runs a user-supplied file transfer script as a workflow action. The script text is first
 * rewritten so that backslashes become forward slashes on most lines. StreamParser then turns it
 * into command nodes, and an interpreter built on CommandExecutor visits each node in turn. The
 * interpreter is set up for the FTP protocol and uses a console that throws on any request for
 * interactive input. Every download or upload it handles is re-reported as an external file event
 * carrying the configured host and port. setScript must be called before execute:
 * adjustScriptPaths reads script and fills preparedScript, which executeScript then parses.
 */
package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.filetransfer.ComponentFileTransferFactory;
import com.elrorio.filetransfer.FileTransferDownloadEvent;
import com.elrorio.filetransfer.FileTransferFactory;
import com.elrorio.filetransfer.FileTransferUploadEvent;
import com.elrorio.filetransfer.Protocol;
import com.elrorio.command.CommandExecutor;
import com.elrorio.command.FtclTransferParameters;
import com.elrorio.command.ReservableMap;
import com.elrorio.command.StreamParser;
import com.elrorio.command.VisitableNode;
import com.elrorio.inet.mft.common.ExternalFileDownloadEvent;
import com.elrorio.inet.mft.common.ExternalFileUploadEvent;
import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.util.Assert;
import com.elrorio.util.cli.Console;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.MemoField;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringReader;

public class FileTransferScriptAction extends AbstractAction {

    protected static final String DESCRIPTION = decodeString(toXorChars(""));

    /**
     * The only setting specific to this action is the script, exposed as a multi-line memo field,
     * followed by the error-trigger and logging descriptors inherited from the action base class.
     */
    protected static final PropertyDescriptor[] DESCRIPTORS = new PropertyDescriptor[] {
            new PropertyDescriptor(decodeString(toXorChars("")), new MemoField(), true, false),
            TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
            LOG_ACTION_DESCRIPTOR
    };

    /**
     * script holds the raw text given to setScript; preparedScript holds the normalized copy that
     * executeScript actually parses, and stays null until init has run.
     */
    protected String script;
    protected String preparedScript;

    /**
     * Decoded once at class load; index 0 is the action name passed to super, 1 the result
     * message, 2 and 3 the line prefixes exempt from slash rewriting, and 4 the system property
     * key for the line separator.
     */
    private static final String[] strings = new String[] {
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
    };

    public FileTransferScriptAction() {
        super(strings[0]);
    }

    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    public String getDescription() {
        return DESCRIPTION;
    }

    /**
     * @param script File transfer script
     */
    public void setScript(String script) {
        Assert.isValidString(script);
        this.script = script;
    }

    @Override
    protected void execute() throws Exception {
        // Order matters: init produces preparedScript, which executeScript reads, and the result
        // message is set only if the script ran without throwing.
        init();

        executeScript();

        setResultMessage();
    }

    protected void init() throws Exception {
        adjustScriptPaths();
    }

    protected void executeScript() throws Exception {
        // A fresh parameter set, interpreter, result context and console are built on every call,
        // so nothing carries over between executions of the action.
        FtclTransferParameters parameters = createTransferParameters();
        ComponentFileTransferFactory factory = ComponentFileTransferFactory.defaultFactory();
        ReservableMap resultContext = new ReservableMap();
        Console console = new NoPromptConsole();
        CommandExecutor engine = new ExtendedInterpreter(parameters, factory, resultContext, console);

        StringReader stringReader = new StringReader(preparedScript);
        StreamParser commandParser = new StreamParser(stringReader);
        // The same ReservableMap instance is given to both the interpreter and the parser, so both
        // work against one shared context.
        commandParser.bind(resultContext);
        // Commands run strictly in the order returned by parseAll; if one throws, the remaining
        // ones are skipped and the exception propagates out of execute.
        for (VisitableNode command : commandParser.parseAll()) {
            engine.visit(command);
        }
    }

    protected void setResultMessage() {
        resultMessage = strings[1];
    }

    protected void adjustScriptPaths() throws Exception {
        // The separator comes from a system property, so preparedScript uses the platform's line
        // ending and every line, including the last, ends with it.
        String newLine = System.getProperty(strings[4]);
        StringBuilder fixed = new StringBuilder();
        // BufferedReader.readLine splits on \n, \r or \r\n, so mixed line endings in the input all
        // come out as newLine.
        BufferedReader scriptReader = new BufferedReader(new StringReader(script));
        String line;
        while ((line = scriptReader.readLine()) != null) {
            // Lines starting with either exempt prefix are kept verbatim; every other line has
            // each backslash turned into a forward slash, e.g. get C:\data\in.txt becomes get
            // C:/data/in.txt.
            if (!line.startsWith(strings[3]) && !line.startsWith(strings[2])) {
                line = line.replace('\\', '/');
            }
            fixed.append(line).append(newLine);
        }
        // Example: the input a\b, then \r\n, then c, with a separator of \n, yields a/b\nc\n.
        preparedScript = fixed.toString();
    }

    /**
     * @return FTP transfer parameters for executing dynamic script
     */
    protected FtclTransferParameters createTransferParameters() {
        // Interpreter output goes to System.out; apart from the FTP protocol and a false flag,
        // every parameter is passed as null.
        return new FtclTransferParameters(
                Protocol.FTP,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                false,
                System.out,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null
        );
    }

    /**
     * Generates event about uploaded file
     *
     * @param host      remote host name or IP address
     * @param port      remote port
     * @param localName fully qualified local file name (including path)
     * @param remoteDir remote directory
     * @param bytes     number of uploaded bytes
     */
    protected void fireExternalFileUploaded(String host, int port, String localName, String remoteDir, long bytes) {
        // The event is built with remoteDir before localName, the reverse of this method's
        // parameter order, and with a trailing false flag; domain is inherited from the action.
        new ExternalFileUploadEvent(domain, host, port, remoteDir, localName, bytes, false).fire();
    }

    /**
     * Generates event about downloaded file
     *
     * @param host      remote host name or IP address
     * @param port      remote port
     * @param localName fully qualified local file name (including path)
     * @param remoteDir remote directory
     * @param bytes     number of downloaded bytes
     */
    protected void fireExternalFileDownloaded(String host, int port, String localName, String remoteDir, long bytes) {
        // Mirrors fireExternalFileUploaded, with the same argument order and flag, but fires a
        // download event.
        new ExternalFileDownloadEvent(domain, host, port, remoteDir, localName, bytes, false).fire();
    }

    /**
     * Turns an encoded constant into its characters.
     */
    private static char[] toXorChars(String s) {
        // Returns the characters of s; only a one-character input has that character XORed with
        // 0x59 here, before decodeString applies its own key on top.
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x59;
        }
        return chars;
    }

    /**
     * XOR-decodes an encoded constant with a rotating five-value key.
     */
    private static String decodeString(char[] chars) {
        // Each character is XORed with a key picked by its position modulo 5: positions 0, 5, 10…
        // use 103, positions 1, 6, 11… use 112, and so on; the result is interned, so equal
        // decoded constants share one String instance.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 103;
                    break;
                case 1:
                    key = 112;
                    break;
                case 2:
                    key = 50;
                    break;
                case 3:
                    key = 2;
                    break;
                default:
                    key = 89;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Kept as an inner (non-static) class so its overrides can reach the enclosing action's fire
     * methods and its domain; config comes from CommandExecutor and supplies the host and port of
     * the current connection.
     */
    protected class ExtendedInterpreter extends CommandExecutor {
        public ExtendedInterpreter(FtclTransferParameters parameters, FileTransferFactory factory, ReservableMap resultContext, Console console) {
            super(parameters, factory, resultContext, console);
        }

        /**
         * Override download to hook in the downloading of the file.
         *
         * @param e Notification of download.
         */
        @Override
        public void download(FileTransferDownloadEvent e) {
            // The base handling runs first, so the event is fired only if super.download returns
            // without throwing.
            super.download(e);
            fireExternalFileDownloaded(config.getHostname(), config.getPort(), e.getLocalPath(), e.getFilename(), e.getSize());
        }

        /**
         * Override upload to hook in the uploading of the file.
         *
         * @param e Notification of upload.
         */
        @Override
        public void upload(FileTransferUploadEvent e) {
            // As with download, the upload event fires only after super.upload completes normally.
            super.upload(e);
            fireExternalFileUploaded(config.getHostname(), config.getPort(), e.getLocalPath(), e.getFilename(), e.getSize());
        }
    }

    /**
     * A Console bound to System.in and System.out whose every prompt variant and readLine throw
     * IllegalStateException; a script that asks for input fails at once instead of waiting on
     * standard input. Prompts use the message in strings[0], readLine the one in strings[1].
     */
    protected static class NoPromptConsole extends Console {

        private static final String[] strings = new String[] {
                decodeString(toXorChars("")),
                decodeString(toXorChars(""))
        };

        public NoPromptConsole() {
            super(new InputStreamReader(System.in), System.out);
        }

        @Override
        public String prompt(String prompt) throws IOException {
            throw new IllegalStateException(strings[0]);
        }

        @Override
        public String prompt(String prompt, boolean mask) throws IOException {
            throw new IllegalStateException(strings[0]);
        }

        @Override
        public String promptMasked(String prompt) throws IOException {
            throw new IllegalStateException(strings[0]);
        }

        @Override
        public String promptPassword(String prompt, String username, boolean showPrompt) throws IOException {
            throw new IllegalStateException(strings[0]);
        }

        @Override
        public String prompt(String prompt, String... choices) throws IOException {
            throw new IllegalStateException(strings[0]);
        }

        @Override
        public String readLine() throws IOException {
            throw new IllegalStateException(strings[1]);
        }

        /**
         * Turns an encoded constant into its characters.
         */
        private static char[] toXorChars(String s) {
            // Same scheme as the outer class, but a one-character input is XORed with 0x32 here.
            char[] chars = s.toCharArray();
            if (chars.length < 2) {
                chars[0] ^= 0x32;
            }
            return chars;
        }

        /**
         * XOR-decodes an encoded constant with a rotating five-value key.
         */
        private static String decodeString(char[] chars) {
            // Rotating keys 29, 96, 52, 115, 50 by position modulo 5; these differ from the outer
            // class's keys, so each class must decode its constants with its own helper.
            for (int i = 0; i < chars.length; i++) {
                int key;
                switch (i % 5) {
                    case 0:
                        key = 29;
                        break;
                    case 1:
                        key = 96;
                        break;
                    case 2:
                        key = 52;
                        break;
                    case 3:
                        key = 115;
                        break;
                    default:
                        key = 50;
                        break;
                }
                chars[i] = (char) (chars[i] ^ key);
            }
            return new String(chars).intern();
        }
    }
}
