/*
 * Holds the connection settings shared by remote-transfer workflow actions and the property
 * descriptors that describe them, and offers helpers that subclasses call while a transfer runs.
 * The setters store values in fields. Some of them change the value on the way in: the timeout is
 * clamped at zero, and the retry interval is scaled by 1000. openDebugStream, createMatcher and
 * the two fire methods read those fields, so the setters must run before a subclass relies on
 * them. Descriptor labels and mode names are computed during class initialization by the two
 * private static helpers at the end.
 */
package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.mft.common.ExternalFileDownloadEvent;
import com.elrorio.inet.mft.common.ExternalFileUploadEvent;
import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.util.FileTools;
import com.elrorio.util.StringTools;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.StringField;
import com.elrorio.util.reflection.types.BooleanField;
import com.elrorio.util.reflection.types.ChoiceField;
import com.elrorio.util.reflection.types.FileField;
import com.elrorio.util.reflection.types.IntegerField;
import com.elrorio.util.reflection.types.PasswordField;
import com.elrorio.util.regex.ExpressionType;
import com.elrorio.util.regex.Matcher;
import com.elrorio.util.regex.PositiveMatcher;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;

public abstract class AbstractRemoteAction extends AbstractAction {
    /**
     * These three mode names are also the choices of TRANSFER_MODE_DESCRIPTOR. Static fields
     * initialize top to bottom, so they must stay declared above that descriptor.
     */
    protected static final String AUTO_MODE = decodeString(toXorChars(""));
    protected static final String ASCII_MODE = decodeString(toXorChars(""));
    protected static final String BINARY_MODE = decodeString(toXorChars(""));

    /**
     * Subclasses multiply the stored timeout by this when building connection parameters, so a
     * timeout of 30 becomes 30000.
     */
    protected static final int TIMEOUT_FACTOR = 1000;

    protected static final PropertyDescriptor HOSTNAME_DESCRIPTOR = new PropertyDescriptor(
            decodeString(toXorChars("")), new StringField(), true, false
    );
    protected static final PropertyDescriptor PORT_DESCRIPTOR = new PropertyDescriptor(
            decodeString(toXorChars("")), new IntegerField(21, 1, 65535, 1), true, false
    );
    protected static final PropertyDescriptor TIMEOUT_DESCRIPTOR = new PropertyDescriptor(
            decodeString(toXorChars("")), decodeString(toXorChars("")),
            new IntegerField(30, 1, 7200, 10), true, false
    );
    protected static final PropertyDescriptor USERNAME_DESCRIPTOR = new PropertyDescriptor(
            decodeString(toXorChars("")), new StringField(), true, false
    );
    protected static final PropertyDescriptor PASSWORD_DESCRIPTOR = new PropertyDescriptor(
            decodeString(toXorChars("")), new PasswordField(), true, false
    );
    protected static final PropertyDescriptor PASSIVE_MODE_DESCRIPTOR = new PropertyDescriptor(
            decodeString(toXorChars("")), new BooleanField(true), false, false
    );
    protected static final PropertyDescriptor TRANSFER_MODE_DESCRIPTOR = new PropertyDescriptor(
            decodeString(toXorChars("")), new ChoiceField(new String[] {BINARY_MODE, AUTO_MODE, ASCII_MODE}), true, false
    );
    protected static final PropertyDescriptor RETRY_LIMIT_DESCRIPTOR = new PropertyDescriptor(
            decodeString(toXorChars("")), ChoiceField.createRangeChoice(0, 9), true, true
    );
    protected static final PropertyDescriptor RETRY_INTERVAL_DESCRIPTOR = new PropertyDescriptor(
            decodeString(toXorChars("")), decodeString(toXorChars("")), new IntegerField(60), true, true
    );
    protected static final PropertyDescriptor THREADS_DESCRIPTOR = new PropertyDescriptor(
            decodeString(toXorChars("")), new IntegerField(1, 1, 99, 1), true, true
    );
    protected static final PropertyDescriptor DEBUG_FILE_DESCRIPTOR = new PropertyDescriptor(
            decodeString(toXorChars("")), new FileField(), false, true
    );


    protected String hostname;
    protected int port;
    protected int timeout;
    protected String username;
    protected String password;
    protected boolean passive;
    protected String transferMode;
    protected int retryLimit;
    protected long retryInterval;
    protected int threads;
    protected String debugFile;

    // Shared flag read by subclasses to steer branching
    public static int controlFlag;
    public static int transferFlag;


    protected AbstractRemoteAction(String name) {
        super(name);
    }

    public void setHostname(String hostname) {
        this.hostname = hostname;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public void setTimeout(int timeout) {
        // Negative input is clamped: -5 is stored as 0, while 30 stays 30.
        this.timeout = Math.max(timeout, 0);
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPassive(boolean passive) {
        this.passive = passive;
    }

    public void setTransferMode(String transferMode) {
        this.transferMode = transferMode;
    }

    public void setRetryLimit(int retryLimit) {
        this.retryLimit = retryLimit;
    }

    public void setRetryInterval(int retryInterval) {
        // The value is scaled by 1000 into the long field, so 60 is stored as 60000.
        this.retryInterval = retryInterval * 1000;
    }

    public void setThreads(int threads) {
        this.threads = threads;
    }

    public void setDebugFile(String debugFilename) {
        this.debugFile = debugFilename;
    }

    /**
     * Returns null when no debug file is set, so callers must check; the subclasses' initLogging
     * methods do. The parent directory is created first so that FileOutputStream can create the
     * file. Append mode adds each run's output to the existing file. The caller owns the returned
     * stream; subclasses close it through the client's debug stream in cleanupLogging.
     */
    protected PrintStream openDebugStream() throws Exception {
        if (!StringTools.isValidString(debugFile)) {
            return null;
        }
        FileTools.createDirectory(new File(debugFile).getParentFile());
        return new PrintStream(new FileOutputStream(debugFile, true));
    }

    /**
     * Without a usable pattern this returns a PositiveMatcher, so callers always get a matcher
     * object. Otherwise patternType picks the ExpressionType by name, which then compiles the
     * pattern.
     */
    protected Matcher createMatcher(String pattern, String patternType) throws Exception {
        return StringTools.isValidString(pattern)
               ? ExpressionType.forName(patternType).createMatcher(pattern)
               : new PositiveMatcher()
        ;
    }

    /**
     * The name, absolute path and length are read from the file when the event is built, so call
     * this only once the file is fully written. Domain, hostname and port come from this action's
     * fields.
     */
    protected void fireExternalFileUploaded(File file) {
        new ExternalFileUploadEvent(domain, hostname, port, file.getName(), file.getAbsolutePath(), file.length(),
                false).fire();
    }

    /**
     * Same as the upload event, but with the download event type; the length is again read at call
     * time.
     */
    protected void fireExternalFileDownloaded(File file) {
        new ExternalFileDownloadEvent(domain, hostname, port, file.getName(), file.getAbsolutePath(), file
                .length(), false).fire();
    }

    // Single-character strings get an extra XOR before decoding
    private static char[] toXorChars(String value) {
        char[] chars = value.toCharArray();
        // Only arrays shorter than two characters get this extra XOR on their first character.
        // decodeString then XORs that character again with its own key.
        if (chars.length < 2) {
            chars[0] ^= 0x70;
        }
        return chars;
    }

    // Decodes an encoded string constant with a repeating five-value XOR key
    private static String decodeString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            // The key depends on the index modulo 5, so it repeats every five characters. For
            // example, index 7 gives 7 % 5 = 2 and uses the third key.
            switch (i % 5) {
                case 0:
                    key = 116;
                    break;
                case 1:
                    key = 102;
                    break;
                case 2:
                    key = 44;
                    break;
                case 3:
                    key = 78;
                    break;
                default:
                    key = 112;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // The array passed in is changed in place. intern returns the pooled instance, so equal
        // results share one String object.
        return new String(chars).intern();
    }
}
