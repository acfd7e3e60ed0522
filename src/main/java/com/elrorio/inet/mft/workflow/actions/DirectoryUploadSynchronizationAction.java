/*
 * Uploads a local directory to a remote location as a workflow action, using a TransferManager
 * configured from this action's properties. execute runs init, which builds the local source File,
 * a ConnectionSettings for the remote side and the TransferManager. It then runs
 * synchronizeDirectory and finally setResultMessage. Properties come in through the setters and
 * are described to callers by DESCRIPTORS. The static initializer must assign every text constant
 * before DESCRIPTORS is built, because the choice fields read them.
 */
package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.DebugFlags;
import com.elrorio.TransferItem;
import com.elrorio.ConnectionSettings;
import com.elrorio.TransferManager;
import com.elrorio.util.IOTools;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.StringField;
import com.elrorio.util.reflection.types.BooleanField;
import com.elrorio.util.reflection.types.ChoiceField;
import com.elrorio.util.reflection.types.DirectoryField;
import com.elrorio.util.reflection.types.FileField;

import java.io.File;
import java.io.PrintStream;

/**
 *  Synchronizes a local folder with a remote FTP or SFTP folder.
 */
public class DirectoryUploadSynchronizationAction extends AbstractRemoteAction {

	// synchronization modes:
	protected static final String SYNC_TIMESTAMP;
    protected static final String SYNC_FILESIZE;
	protected static final String SYNC_CHECKSUM;

	//connection types
    protected static final String FTP_REGULAR;
	protected static final String SFTP_SSH;
    protected static final String FTP_SSL;
    protected static final String FTP_IMPLICIT;
	/**
	 * Returned by getDescription; like the mode and connection-type strings, it is assigned once
	 * in the static initializer.
	 */
	protected static final String DESCRIPTION;

	// property descriptors:
    protected static final PropertyDescriptor[] DESCRIPTORS;

    //properties
    protected String privateKeyFile;
    /**
     * Holds one of the connection-type choice strings and is applied to the ConnectionSettings by
     * FtpSyncTools.setConnectionType in initDestination.
     */
    protected String connectionType;
	protected String sourceDirectory;
    protected String destinationDirectory;
	/**
	 * Holds one of the SYNC_ choice strings and is handed to FtpSyncTools.setSynchronizationMode
	 * when the client is built.
	 */
	protected String synchronizationMode;
	/**
	 * Defaults to true, matching the BooleanField(true) default in its descriptor; initClient
	 * passes it to client.setConsoleEnabled.
	 */
	protected boolean synchronizeSubdirectories = true;


    //internal fields
	protected File source;
	protected ConnectionSettings destination;
    protected TransferManager client;

    /**
     * Index 0 is the name passed to the superclass constructor and index 1 is the format used by
     * setResultMessage.
     */
    private static final String[] strings;


    public DirectoryUploadSynchronizationAction() {
        super(strings[0]);
    }

    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    public String getDescription() {
        return DESCRIPTION;
    }

    public void setPrivateKeyFile(String privateKeyFile) {
        this.privateKeyFile = privateKeyFile;
    }

    public void setConnectionType(String connectionType) {
        this.connectionType = connectionType;
    }

    public void setSourceDirectory(String sourceDirectory) {
        this.sourceDirectory = sourceDirectory;
    }

    public void setDestinationDirectory(String destinationDirectory) {
        this.destinationDirectory = destinationDirectory;
    }

    public void setSynchronizationMode(String synchronizationMode) {
        this.synchronizationMode = synchronizationMode;
    }

    public void setSynchronizeSubdirectories(boolean sync) {
        this.synchronizeSubdirectories = sync;
    }

    /**
     * The order matters: synchronizeDirectory uses the client and destination that init creates,
     * and the result message is only set when the transfer returns without throwing.
     */
    @Override
    protected void execute() throws Exception {
        init();
        synchronizeDirectory();
        setResultMessage();
    }

    protected void init() throws Exception {
        // No existence check is made here, so a missing directory only surfaces when the client
        // uses it.
        source = new File(sourceDirectory);
        initDestination();
        initClient();
    }

    protected void synchronizeDirectory() throws Exception {
        // cleanup runs in finally, so the log stream is closed even when the transfer throws.
        try {
            client.download(source, destination);
        } finally {
            cleanup();
        }
    }

    protected void setResultMessage() {
        // The format takes one argument, the configured destinationDirectory, not the resolved
        // remote path.
        resultMessage = String.format(
                strings[1],
                destinationDirectory
        );
    }

    protected void initDestination() {
        // hostname, username, password and port are inherited from AbstractRemoteAction and filled
        // through its own descriptors.
        destination = new ConnectionSettings(hostname, username, password);
        destination.setPort(port);
        destination.setRemotePath(destinationDirectory);
        FtpSyncTools.setConnectionType(destination, connectionType);
        // A key file is attached only when one is configured, because its descriptor is the only
        // one here created with false as its third argument.
        if(privateKeyFile != null) {
            destination.setLocalFile(new File(privateKeyFile));
        }
    }

    protected void initClient() throws Exception {
        client = new TransferManager();
        // The inherited passive flag is passed to setEnabled.
        client.setEnabled(passive);
        FtpSyncTools.setTransferMode(client, transferMode);
        client.setConsoleEnabled(synchronizeSubdirectories);
        FtpSyncTools.setSynchronizationMode(client, synchronizationMode);
        // For every transfer the client reports, the listener wraps the item's remote path in a
        // File and fires fireExternalFileUploaded, so listeners see remote paths rather than local
        // ones.
        client.addListener(
                new DebugFlags() {
                    @Override
                    public void transfer(TransferItem item) {
                        File file = new File(item.getRemotePath());
                        fireExternalFileUploaded(file);
                    }
                }
        );
        // Logging is set up last because initLogging attaches its stream to the client created
        // above.
        initLogging();
    }

    protected void initLogging() throws Exception {
        // The stream from openDebugStream becomes the client's log stream, which cleanup later
        // closes.
        PrintStream out = openDebugStream();
        FtpSyncTools.setDebugStream(client, out);
    }

    protected void cleanup() {
        // Closes the stream that initLogging handed to the client.
        IOTools.close(client.getLogStream());
    }


    // class initializer:

    static {
        // Collects the action name and result format before they are published through strings.
        String[] values = new String[2];

        String actionNameText;
        actionNameText = "";

        String resultFormatText;
        resultFormatText = "";

        String syncTimestampText;
        syncTimestampText = "";
        // Each constant is assigned before the DESCRIPTORS array below refers to it, because
        // static final fields must be assigned in that order.
        SYNC_TIMESTAMP = decodeString(toXorChars(syncTimestampText));

        String ftpImplicitText;
        ftpImplicitText = "";
        FTP_IMPLICIT = decodeString(toXorChars(ftpImplicitText));

        String sftpSshText;
        sftpSshText = "";
        SFTP_SSH = decodeString(toXorChars(sftpSshText));

        String ftpSslText;
        ftpSslText = "";
        FTP_SSL = decodeString(toXorChars(ftpSslText));

        String syncChecksumText;
        syncChecksumText = "";
        SYNC_CHECKSUM = decodeString(toXorChars(syncChecksumText));

        String descriptionText;
        descriptionText = "";
        DESCRIPTION = decodeString(toXorChars(descriptionText));

        String syncFilesizeText;
        syncFilesizeText = "";
        SYNC_FILESIZE = decodeString(toXorChars(syncFilesizeText));

        String ftpRegularText;
        ftpRegularText = "";
        FTP_REGULAR = decodeString(toXorChars(ftpRegularText));

        values[0] = decodeString(toXorChars(actionNameText));
        values[1] = decodeString(toXorChars(resultFormatText));
        // strings is published only after both entries are filled.
        strings = values;

        // The array order is the order the properties are presented in. It mixes inherited
        // descriptors with this class's own descriptors for connection type, key file, source,
        // destination, mode and subdirectories.
        DESCRIPTORS = new PropertyDescriptor[] {
                HOSTNAME_DESCRIPTOR,
                PORT_DESCRIPTOR,
                TIMEOUT_DESCRIPTOR,
                new PropertyDescriptor(
                        decodeString(toXorChars("")),
                        new ChoiceField(new String[]{FTP_REGULAR, SFTP_SSH, FTP_SSL, FTP_IMPLICIT}),
                        true,
                        false
                ),
                USERNAME_DESCRIPTOR,
                PASSWORD_DESCRIPTOR,
                new PropertyDescriptor(
                        decodeString(toXorChars("")),
                        new FileField(),
                        false,
                        true
                ),
                new PropertyDescriptor(
                        decodeString(toXorChars("")),
                        new DirectoryField(),
                        true,
                        false
                ),
                new PropertyDescriptor(
                        decodeString(toXorChars("")),
                        new StringField(),
                        true,
                        false
                ),
                PASSIVE_MODE_DESCRIPTOR,
                TRANSFER_MODE_DESCRIPTOR,
                new PropertyDescriptor(
                        decodeString(toXorChars("")),
                        new ChoiceField(new String[]{SYNC_TIMESTAMP, SYNC_FILESIZE, SYNC_CHECKSUM}),
                        true,
                        false
                ),
                new PropertyDescriptor(
                        decodeString(toXorChars("")),
                        new BooleanField(true),
                        false,
                        false
                ),
                DEBUG_FILE_DESCRIPTOR,
                TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
                LOG_ACTION_DESCRIPTOR
        };
    }

    /**
     * Prepares the char array for decodeString; inputs shorter than two characters get one extra
     * XOR on their first character.
     */
    private static char[] toXorChars(String s) {
        char[] xorChars = s.toCharArray();

        if (xorChars.length < 2) {
            xorChars[0] = (char) (xorChars[0] ^ 0x78);
        }

        return xorChars;
    }

    private static String decodeString(char[] chars) {
        // XORs each character in place with a key chosen by its index modulo 5, so the key
        // sequence repeats every five characters.
        for (int i = 0, n = chars.length; i < n; i++) {
            char key;
            switch (i % 5) {
                case 0: {
                    key = 'g';
                    break;
                }

                case 1: {
                    key = '\t';
                    break;
                }

                case 2: {
                    key = 'P';
                    break;
                }

                case 3: {
                    key = '\b';
                    break;
                }

                default: {
                    key = 120;
                    break;
                }
            }

            chars[i] ^= key;
        }

        // Interning makes equal results share one instance.
        return new String(chars).intern();
    }
}
