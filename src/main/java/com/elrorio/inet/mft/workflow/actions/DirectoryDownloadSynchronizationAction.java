/*
 * Fetches a remote directory's contents into a local directory as a workflow action. The setters
 * here and fields from the superclass (hostname, port, username, password, passive, transferMode)
 * configure it, and execute then runs init, synchronizeDirectory and setResultMessage in that
 * order. init builds ConnectionSettings for the remote side, a File for the local side, and a
 * TransferManager whose listener reports each transferred item through fireExternalFileDownloaded.
 * The transfer runs inside a try block whose finally closes the client's log stream. The result
 * message names the remote source directory.
 */
package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.ConnectionSettings;
import com.elrorio.DebugFlags;
import com.elrorio.TransferItem;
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
 * Synchronizes a remote directory's contents with a local directory.
 */
@SuppressWarnings("PackageVisibleField")
public class DirectoryDownloadSynchronizationAction
		extends AbstractRemoteAction {
	/**
	 * A null value means no key file is set on the connection settings (see initSource).
	 */
	protected String privateKeyFile;
	protected String connectionType;
	protected String sourceDirectory;
	protected String destinationDirectory;
	protected String synchronizationMode;
	/**
	 * Defaults to true if the setter is never called. initClient passes it to setConsoleEnabled.
	 */
	protected boolean synchronizeSubdirectories = true;
	protected ConnectionSettings source;
	protected File destination;
	protected TransferManager client;

	/**
	 * The three SYNC_ values are the choices of the mode ChoiceField in DESCRIPTORS. The string
	 * given to setSynchronizationMode goes unchanged to FtpSyncTools.setSynchronizationMode.
	 */
	protected static final String SYNC_TIMESTAMP =
			decodeString(
					toXorChars(""));
	protected static final String SYNC_FILESIZE =
			decodeString(
					toXorChars(""));
	protected static final String SYNC_CHECKSUM =
			decodeString(
					toXorChars(""));
	/**
	 * The four connection values are the choices of the connection ChoiceField. The string given
	 * to setConnectionType goes unchanged to FtpSyncTools.setConnectionType in initSource.
	 */
	protected static final String FTP_REGULAR =
			decodeString(
					toXorChars(""));
	protected static final String SFTP_SSH =
			decodeString(
					toXorChars(""));
	protected static final String FTP_SSL =
			decodeString(
					toXorChars(""));
	protected static final String FTP_IMPLICIT =
			decodeString(
					toXorChars(""));

	protected static final String DESCRIPTION =
			decodeString(toXorChars(""));
	private static final String[] messages = {
		decodeString(
				toXorChars("")),
		decodeString(
				toXorChars("")),
	};
	/**
	 * Shared descriptors from the superclass are mixed with local ones in this array order.
	 * getPropertyDescriptors returns the array itself.
	 */
	protected static final PropertyDescriptor[] DESCRIPTORS = {
			HOSTNAME_DESCRIPTOR,
			PORT_DESCRIPTOR,
			TIMEOUT_DESCRIPTOR,
			new PropertyDescriptor(decodeString(
					toXorChars("")),
					new ChoiceField(new String[] {
							FTP_REGULAR,
							SFTP_SSH,
							FTP_SSL,
							FTP_IMPLICIT
					}),
					true,
					false),
			USERNAME_DESCRIPTOR,
			PASSWORD_DESCRIPTOR,
			new PropertyDescriptor(decodeString(
					toXorChars("")),
					new FileField(),
					false,
					true),
			new PropertyDescriptor(decodeString(
					toXorChars("")),
					new StringField(),
					true,
					false),
			new PropertyDescriptor(decodeString(
					toXorChars("")),
					new DirectoryField(),
					true,
					false),
			new PropertyDescriptor(decodeString(
					toXorChars("")),
					new BooleanField(true),
					false,
					false),
			TRANSFER_MODE_DESCRIPTOR,
			new PropertyDescriptor(decodeString(
					toXorChars("")),
					new ChoiceField(new String[] {
							SYNC_TIMESTAMP,
							SYNC_FILESIZE,
							SYNC_CHECKSUM
					}),
					true,
					false),
			new PropertyDescriptor(
					decodeString(
							toXorChars("")),
					new BooleanField(true),
					false,
					false),
			DEBUG_FILE_DESCRIPTOR,
			TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
			LOG_ACTION_DESCRIPTOR
	};

	/**
	 * Creates an instance.
	 */
	public DirectoryDownloadSynchronizationAction() {
		super(messages[0]);
	}

	public PropertyDescriptor[] getPropertyDescriptors() {
		return DESCRIPTORS;
	}

	public String getDescription() {
		return DESCRIPTION;
	}

	/**
	 * Sets the private key file.
	 * @param privateKeyFile private key file
	 */
	public void setPrivateKeyFile(String privateKeyFile) {
		this.privateKeyFile = privateKeyFile;
	}

	/**
	 * Sets the connection type (regular, SFTP/SSH, SSL, implicit SSL).
	 * @param connectionType connection type
	 */
	public void setConnectionType(String connectionType) {
		this.connectionType = connectionType;
	}

	/**
	 * Sets the remote directory from which to download.
	 * @param sourceDirectory remote directory from which to download
	 */
	public void setSourceDirectory(String sourceDirectory) {
		this.sourceDirectory = sourceDirectory;
	}

	/**
	 * Directory to which remote directory will be synchronized
	 * @param destinationDirectory directory to which remote directory will be
	 * synchronized
	 */
	public void setDestinationDirectory(String destinationDirectory) {
		this.destinationDirectory = destinationDirectory;
	}

	/**
	 * Synchronization criterion (timestamp, filesize, checksum).
	 * @param synchronizationMode synchronization criterion
	 */
	public void setSynchronizationMode(String synchronizationMode) {
		this.synchronizationMode = synchronizationMode;
	}

	/**
	 * Whether to synchronize subdirectories recursively.
	 * @param synchronizeSubdirectories whether to synchronize subdirectories
	 * recursively
	 */
	public void setSynchronizeSubdirectories(
			boolean synchronizeSubdirectories) {
		this.synchronizeSubdirectories = synchronizeSubdirectories;
	}

	/**
	 * Executes this action.
	 * @throws Exception on error
	 */
	@Override
	protected void execute() throws Exception {
		// init must run first: synchronizeDirectory needs source, destination and client, and
		// cleanup reads client.
		init();
		synchronizeDirectory();
		setResultMessage();
	}

	protected void init() throws Exception {
		initSource();
		this.destination = new File(this.destinationDirectory);
		initClient();
	}

	protected void synchronizeDirectory() throws Exception {
		try {
			// The remote settings are the first argument and the local File the second. Each
			// transferred item reaches the listener added in initClient.
			this.client.upload(this.source, this.destination);
		}
		finally {
			// Runs whether the transfer returns or throws, so the log stream is closed either way.
			cleanup();
		}
	}

	protected void setResultMessage() {
		// Formats with the remote directory string as given, not with the local destination.
		resultMessage = String.format(
				messages[1], sourceDirectory);
	}

	protected void initSource() {
		// Built from the superclass's hostname, username and password. The port and remote path
		// are set right after.
		this.source = new ConnectionSettings(
				this.hostname, this.username, this.password);
		this.source.setPort(this.port);
		this.source.setRemotePath(this.sourceDirectory);
		FtpSyncTools.setConnectionType(this.source, this.connectionType);
		// The key file is attached only when one was set.
		if (this.privateKeyFile != null) {
			this.source.setLocalFile(new File(this.privateKeyFile));
		}
	}

	protected void initClient() throws Exception {
		this.client = new TransferManager();
		// The passive flag is what setEnabled receives.
		this.client.setEnabled(this.passive);
		FtpSyncTools.setTransferMode(this.client, this.transferMode);
		this.client.setConsoleEnabled(this.synchronizeSubdirectories);
		FtpSyncTools.setSynchronizationMode(
				this.client, this.synchronizationMode);
		this.client.addTransferListener(new DebugFlags() {
			@Override
			public void transfer(TransferItem item) {
				// The reported File is built from the item's remote path, not from a local
				// destination path.
				File file = new File(item.getRemotePath());
				fireExternalFileDownloaded(file);
			}
		});
		// Runs last because FtpSyncTools.setDebugStream configures the client created above.
		initLogging();
	}

	protected void initLogging() throws Exception {
		PrintStream out = openDebugStream();
		FtpSyncTools.setDebugStream(this.client, out);
	}

	protected void cleanup() {
		// Closes whatever stream the client returns now, which cleanup does not track on its own.
		PrintStream out = this.client.getLogStream();
		IOTools.close(out);
	}

	/**
	 * Prepares an encoded string for decoding; single characters get an
	 * extra mask.
	 */
	private static char[] toXorChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x1c;
		}
		return chars;
	}

	/**
	 * Decodes characters with a repeating five-value XOR key.
	 */
	private static String decodeString(char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 3;
					break;
				case 1:
					key = 27;
					break;
				case 2:
					key = 72;
					break;
				case 3:
					key = 59;
					break;
				default:
					key = 28;
					break;
			}
			// Each char is XOR-ed with the key chosen by its index mod 5, so indexes 0, 5 and 10
			// share the first key.
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

}
