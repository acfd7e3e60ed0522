/*
 * Runs a user-supplied JudoScript text as a workflow action. The text is written to a temporary
 * file, the file's absolute path is handed to a new JudoEngine, and the file is deleted
 * afterwards. execute calls runScript and then setResultMessage, so the result message is set only
 * when the script run returns without throwing. The script must be set through setScript before
 * execute, because writeScriptData reads the field directly.
 */
package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.MemoField;
import com.judoscript.JudoEngine;

import java.io.File;
import java.io.FileOutputStream;

public class JudoScriptAction extends AbstractAction {
    protected static final String DESCRIPTION = decodeString(toXorChars(""));

    /**
     * One memo-field property, followed by the error-message and logging descriptors shared from
     * AbstractAction.
     */
    protected static final PropertyDescriptor[] DESCRIPTORS = new PropertyDescriptor[] {
                    new PropertyDescriptor(decodeString(toXorChars("")), new MemoField(), true, false),
                    TRIGGER_ERROR_MESSAGE_DESCRIPTOR, LOG_ACTION_DESCRIPTOR
    };

    protected String script;
    protected File scriptFile;

    private static final String[] strings = {
                    decodeString(toXorChars("")),
                    decodeString(toXorChars("")),
                    decodeString(toXorChars("")),
                    decodeString(toXorChars(""))
    };

    public JudoScriptAction() {
        super(strings[3]);
    }

    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    public String getDescription() {
        return DESCRIPTION;
    }

    public void setScript(String script) {
        // Assert.isValidString checks the value before it replaces the stored script.
        Assert.isValidString(script);
        this.script = script;
    }

    @Override
    protected void execute() throws Exception {
        runScript();
        setResultMessage();
    }

    protected void runScript() throws Exception {
        try {
            initScriptFile();
            // A fresh engine is created for every run, so no engine state carries over from one
            // execution to the next.
            new JudoEngine().runScript(scriptFile.getAbsolutePath(), null, null);
        } finally {
            // Runs whether the script returns normally or throws, so the temporary file is removed
            // in both cases.
            cleanup();
        }
    }

    protected void setResultMessage() {
        resultMessage = strings[0];
    }

    protected void initScriptFile() throws Exception {
        // createTempFile takes a prefix and then a suffix, so strings[2] begins the file name and
        // strings[1] ends it. The file is created in the default temporary directory.
        scriptFile = File.createTempFile(strings[2], strings[1]);
        writeScriptData();
    }

    protected void writeScriptData() throws Exception {
        FileOutputStream stream = null;
        try {
            stream = new FileOutputStream(scriptFile);
            // getBytes uses the platform default charset, so the bytes on disk depend on the JVM's
            // default encoding.
            stream.write(script.getBytes());
        } finally {
            IOTools.close(stream);
        }
    }

    protected void cleanup() {
        // The boolean result of delete is ignored, so a file that cannot be removed is left in
        // place without any error.
        scriptFile.delete();
    }

    // Helpers that decode the obfuscated string constants.

    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 38;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        // Each char is XORed with one of five keys chosen by its index modulo 5. For example,
        // index 7 gives 7 % 5 = 2 and takes key 117, while index 9 falls to the default key 38.
        // Interning makes equal results share one String instance.
        for (int i = 0; i < chars.length; i++) {
            switch (i % 5) {
                case 0:
                    chars[i] ^= 125;
                    break;
                case 1:
                    chars[i] ^= 17;
                    break;
                case 2:
                    chars[i] ^= 117;
                    break;
                case 3:
                    chars[i] ^= 56;
                    break;
                default:
                    chars[i] ^= 38;
            }
        }
        return new String(chars).intern();
    }
}
