/*
 * Downloads a remote directory from an FTPS server into a local directory as a workflow action.
 * execute calls initClient, then connects, sets the client's local directory and transfer mode,
 * and hands the transfer to client.downloadDir with the inherited retry and thread settings.
 * cleanup runs in a finally block whether or not the transfer throws. The result message naming
 * remoteDirectory is set only after a transfer that returned normally.
 */
package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.StringField;
import com.elrorio.util.reflection.types.BooleanField;
import com.elrorio.util.reflection.types.DirectoryField;

import java.io.File;

/**
 * FtpsDirDownloadAction is used to transfer a directory from the remote server to the local machine
 * <br>
 */
public class FtpsDirDownloadAction extends AbstractFtpsAction {

    // Static Constants

    protected static final String DESCRIPTION = decode(toChars(""));

    private static final String[] strings = {
            decode(toChars("")),
            decode(toChars(""))
    };

    /**
     * This action's descriptors are a directory field, a string field and a boolean field built
     * with false, placed among the inherited transfer-mode, retry, thread, debug and logging
     * descriptors.
     */
    protected static final PropertyDescriptor[] DESCRIPTORS = {
            HOSTNAME_DESCRIPTOR,
            PORT_DESCRIPTOR,
            TIMEOUT_DESCRIPTOR,
            CERTIFICATE_FILE_DESCRIPTOR,
            CERTIFICATE_FILE_PASSWORD_DESCRIPTOR,
            HOST_CERTIFICATE_DESCRIPTOR,
            USERNAME_DESCRIPTOR,
            PASSWORD_DESCRIPTOR,
            POSTLOGIN_COMMAND_DESCRIPTOR,
            PASSIVE_MODE_DESCRIPTOR,
            CONNECTION_TYPE_DESCRIPTOR,
            new PropertyDescriptor(decode(toChars("")), new DirectoryField(), true, false),
            new PropertyDescriptor(decode(toChars("")), new StringField(), true, false),
            TRANSFER_MODE_DESCRIPTOR,
            new PropertyDescriptor(decode(toChars("")), new BooleanField(false), false, false),
            RETRY_LIMIT_DESCRIPTOR,
            RETRY_INTERVAL_DESCRIPTOR,
            THREADS_DESCRIPTOR,
            DEBUG_FILE_DESCRIPTOR,
            TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
            LOG_ACTION_DESCRIPTOR
    };


    // Instance Members

    protected String localDirectory;
    protected String remoteDirectory;
    /**
     * Passed straight to downloadDir; stays false unless setPerformChecksum(true) is applied.
     */
    protected boolean performChecksum;

    // Constructors

    public FtpsDirDownloadAction() {
        super(strings[0]);
    }


    public PropertyDescriptor[] getPropertyDescriptors() {

        return DESCRIPTORS;
    }


    // Bean Methods

    public String getDescription() {

        return DESCRIPTION;
    }

    public void setLocalDirectory(String localDirectory) {

        this.localDirectory = localDirectory;
    }

    public void setRemoteDirectory(String remoteDirectory) {

        this.remoteDirectory = remoteDirectory;
    }

    public void setPerformChecksum(boolean performChecksum) {

        this.performChecksum = performChecksum;
    }


    @Override
    protected void execute() throws Exception {

        init();

        downloadDirectory();

        setResultMessage();
    }


    // Methods

    protected void init() throws Exception {

        initClient();
    }

    protected void downloadDirectory() throws Exception {

        try {
            connect();

            prepareOperation();

            // retryInterval is divided by 1000 and truncated to int: 2500 becomes 2, and anything
            // under 1000 becomes 0.
            client.downloadDir(remoteDirectory, retryLimit,
                    (int) (retryInterval / 1000), performChecksum, threads);
        } finally {
            cleanup();
        }
    }

    protected void setResultMessage() {

        resultMessage = String.format(strings[1], remoteDirectory);
    }


    protected void prepareOperation() throws Exception {

        // localDirectory must be set before execute, since new File throws NullPointerException on
        // null. The client is given this local target before downloadDir is called.
        client.setLocalDir(new File(localDirectory));

        // The transfer mode is applied on the connected client after the local directory is set
        // and before the transfer starts.
        initTransferMode();
    }


    // Private Methods

    // string constants are stored xor-encoded and decoded on class load
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        // A one-character input also has its only char XORed with an extra value before decode
        // runs.
        if (chars.length < 2) {
            chars[0] ^= 0x64;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        // Each char is XORed with one of five keys chosen by its index modulo 5, and the resulting
        // text is interned, so equal constants share one instance.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 54;
                    break;
                case 1:
                    key = 83;
                    break;
                case 2:
                    key = 30;
                    break;
                case 3:
                    key = 25;
                    break;
                default:
                    key = 100;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
