/*
 * Base for SFTP actions. It adds three settings: whether starting the subsystem needs a reply, and
 * the upload and download block sizes, which the setters scale by SIZE_FACTOR. initClient builds
 * the configuration and SSH parameters, creates the Sftp client, and then applies the block sizes
 * and optional debug logging. cleanup disconnects and then closes the log. initTransferMode maps
 * the stored transfer mode onto client calls and, depending on the shared controlFlag, can apply
 * more than one of them.
 */
package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.sftp.Sftp;
import com.elrorio.inet.sftp.SftpConfiguration;
import com.elrorio.inet.ssh.util.SshParameters;
import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;
import com.elrorio.util.StringTools;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.BooleanField;
import com.elrorio.util.reflection.types.IntegerField;

import java.io.PrintStream;

public abstract class AbstractSftpAction extends AbstractSshAction {
    protected static final PropertyDescriptor START_SUBSYSTEM_REPLY_REQUIRED_DESCRIPTOR = new PropertyDescriptor(
            decodeString(toXorChars("")), new BooleanField(false), false, true
    );
    /**
     * The default of 4 becomes 4 * 1024 = 4096 once it passes through setUploadBufferSize.
     */
    protected static final PropertyDescriptor UPLOAD_BUFFER_SIZE_DESCRIPTOR = new PropertyDescriptor(
            decodeString(toXorChars("")), decodeString(toXorChars("")),
            new IntegerField(4, 1, 512, 1), false, true
    );
    protected static final PropertyDescriptor DOWNLOAD_BUFFER_SIZE_DESCRIPTOR = new PropertyDescriptor(
            decodeString(toXorChars("")), decodeString(toXorChars("")),
            new IntegerField(4, 1, 512, 1), false, true
    );

    protected boolean startSubsystemReplyRequired;
    protected int uploadBufferSize;
    protected int downloadBufferSize;
    protected Sftp client;


    /**
     * Unit multiplier for the buffer setters, so setDownloadBufferSize(8) stores 8192.
     */
    protected static final int SIZE_FACTOR = 1024;


    protected AbstractSftpAction(String name) {
        super(name);
    }

    public void setStartSubsystemReplyRequired(boolean startSubsystemReplyRequired) {
        this.startSubsystemReplyRequired = startSubsystemReplyRequired;
    }

    public void setUploadBufferSize(int uploadBufferSize) {
        // Zero or negative sizes fail the assertion with messages[1]. messages is set during class
        // initialization, before any instance exists, so declaring it further down is harmless
        // here.
        Assert.greater(uploadBufferSize, 0L, messages[1]);
        this.uploadBufferSize = uploadBufferSize * SIZE_FACTOR;
    }

    public void setDownloadBufferSize(int downloadBufferSize) {
        Assert.greater(downloadBufferSize, 0L, messages[0]);
        this.downloadBufferSize = downloadBufferSize * SIZE_FACTOR;
    }

    protected void initClient() throws Exception {
        SftpConfiguration sftpConfiguration = createSftpConfiguration();
        SshParameters sshParameters = createSshParameters();
        client = new Sftp(sshParameters, sftpConfiguration);
        // The block sizes and logging both call client methods, so they run only after the client
        // is constructed.
        initBufferSizes();
        initLogging();
    }

    protected void cleanup() {
        // The client is disconnected first and the debug stream closed afterwards, so the stream
        // stays open during the disconnect.
        client.disconnect();
        cleanupLogging();
    }

    protected SftpConfiguration createSftpConfiguration() {
        SftpConfiguration sftpConfiguration = new SftpConfiguration();
        // useAdaptiveConnection is the inherited setting from AbstractSshAction.
        sftpConfiguration.setUseAdaptiveConnection(useAdaptiveConnection);
        sftpConfiguration.setStartSubsystemReplyNeeded(startSubsystemReplyRequired);
        return sftpConfiguration;
    }

    protected SshParameters createSshParameters() throws Exception {
        SshParameters sshParameters =
            new SshParameters(hostname, port, username, StringTools.isValidString(password) ? password : "");
        setupPrivateKey(sshParameters);
        setupHostKey(sshParameters);
        sshParameters.setConnectionTimeout(timeout * TIMEOUT_FACTOR);
        return sshParameters;
    }

    protected void initBufferSizes() {
        // The setters reject values of zero or below, so 0 here means the size was never set. In
        // that case the client keeps its own block size.
        if (uploadBufferSize > 0) {
            client.setUploadBlockSize(uploadBufferSize);
        }
        if (downloadBufferSize > 0) {
            client.setDownloadBlockSize(downloadBufferSize);
        }
    }

    protected void initLogging() throws Exception {
        PrintStream printStream = openDebugStream();
        if (printStream != null) {
            client.setDebug(true);
            client.setDebugStream(printStream);
        }
    }

    protected void cleanupLogging() {
        IOTools.close(client.getDebugStream());
    }

    /**
     * Indexes 0 and 1 are the buffer-setter assertion messages; indexes 2 to 4 are compared with
     * transferMode in initTransferMode.
     */
    private static final String[] messages = {
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars(""))
    };

    protected void initTransferMode() {
        // When the shared flag is zero, only the first matching mode is applied
        int tempVar = AbstractRemoteAction.controlFlag;
        // equals is called on the constant, so a null transferMode matches none of the branches.
        if (messages[4].equals(transferMode)) {
            client.setAscii();
            if (tempVar == 0) {
                return;
            }
        }
        if (messages[2].equals(transferMode)) {
            client.setBinary();
            if (tempVar == 0) {
                return;
            }
        }
        if (messages[3].equals(transferMode)) {
            client.setAuto(true);
        }
    }

    // Single-character strings get an extra XOR before decoding
    private static char[] toXorChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            // Arrays shorter than two characters get this extra XOR on their first character
            // before decodeString applies its own key.
            chars[0] ^= 0x31;
        }
        return chars;
    }

    // Decodes an encoded string constant with a repeating five-value XOR key
    private static String decodeString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            // The key cycles every five indexes; for example, index 9 gives 9 % 5 = 4, which takes
            // the default branch.
            switch (i % 5) {
                case 0:
                    key = 121;
                    break;
                case 1:
                    key = 27;
                    break;
                case 2:
                    key = 115;
                    break;
                case 3:
                    key = 58;
                    break;
                default:
                    key = 49;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // This changes the given array in place and returns the interned string.
        return new String(chars).intern();
    }
}
