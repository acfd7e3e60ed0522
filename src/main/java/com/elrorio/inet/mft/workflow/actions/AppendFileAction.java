/*
 * Appends a configured message, followed by a line separator read from a system property at class
 * load, to the end of a configured file. execute opens the file in append mode, writes the message
 * bytes then the separator, and closes the stream in a finally block before recording a result
 * message that names the file. Each run adds one line, so repeated runs build up the file rather
 * than replacing it.
 */
package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.FileField;
import com.elrorio.util.reflection.types.MemoField;

import java.io.FileOutputStream;
import java.io.OutputStream;

public class AppendFileAction
        extends AbstractAction {

    protected static final String DESCRIPTION;
    protected static final PropertyDescriptor[] DESCRIPTORS;
    protected static final String EOL;
    private static final String[] strings;

    static {
        String[] decoded = new String[2];
        DESCRIPTION = decode(toChars(""));
        decoded[0] = decode(toChars(""));
        decoded[1] = decode(toChars(""));
        strings = decoded;

        DESCRIPTORS = new PropertyDescriptor[]{
            new PropertyDescriptor(decode(toChars("")), new FileField(), true, false),
            new PropertyDescriptor(decode(toChars("")), new MemoField(), true, false),
            TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
            LOG_ACTION_DESCRIPTOR
        };
        // Read once when the class loads, so later changes to the property do not affect actions
        // already loaded.
        EOL = System.getProperty(decode(toChars("")));
    }

    protected String file;
    protected String message;
    /**
     * Opened by initOutput and closed by cleanup within a single appendMessage call.
     */
    protected OutputStream output;

    public AppendFileAction() {
        super(strings[0]);
    }

    @Override
    public String getDescription() {
        return DESCRIPTION;
    }

    @Override
    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    public void setFile(String file) {
        Assert.notNull(file);
        this.file = file;
    }

    public void setMessage(String message) {
        Assert.notNull(message);
        this.message = message;
    }

    @Override
    protected void execute() throws Exception {
        appendMessage();
        // The result message is recorded only after the append and close have completed without an
        // exception.
        setResultMessage();
    }

    protected void appendMessage() throws Exception {
        // Opening happens outside the try, so if the file cannot be opened cleanup is skipped and
        // the exception propagates with nothing to close.
        initOutput();
        try {
            writeMessage();
            // The separator follows the message, so each appended message ends its own line.
            writeEol();
        } finally {
            cleanup();
        }
    }

    protected void setResultMessage() {
        // Formats the second decoded string with the configured file path.
        resultMessage = String.format(strings[1], new Object[]{file});
    }

    protected void initOutput() throws Exception {
        // The true flag opens in append mode: existing content is kept and a missing file is
        // created, provided its parent directory exists.
        FileOutputStream fileOutput = new FileOutputStream(file, true);
        output = fileOutput;
    }

    protected void writeMessage() throws Exception {
        // The message is encoded with the platform default charset.
        byte[] bytes = message.getBytes();
        output.write(bytes);
    }

    protected void writeEol() throws Exception {
        byte[] bytes = EOL.getBytes();
        output.write(bytes);
    }

    protected void cleanup() {
        IOTools.close(output);
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x6b;
        }
        return chars;
    }

    // XOR-decodes an encoded string constant with a repeating five-value key
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 51;
                    break;
                case 1:
                    key = 66;
                    break;
                case 2:
                    key = 15;
                    break;
                case 3:
                    key = 70;
                    break;
                default:
                    key = 107;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
