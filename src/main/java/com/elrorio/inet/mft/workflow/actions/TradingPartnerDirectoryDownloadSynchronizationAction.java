/*
 * A workflow action that synchronizes a trading partner's remote directory into a local
 * destination through a TransferManager. It extends AbstractRemoteAction directly and keeps its
 * own partner lookup, client and cleanup. execute calls init, which looks the partner up in the
 * domain to build ConnectionSettings for sourceDirectory, creates the destination File and
 * configures the client. synchronizeDirectory then passes source and destination to client.upload
 * and closes the log stream in finally. While that runs, the listener fires an external-download
 * event for every transferred item.
 */
package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.ConnectionSettings;
import com.elrorio.DebugFlags;
import com.elrorio.TransferItem;
import com.elrorio.TransferManager;
import com.elrorio.inet.mft.TradingPartnerLookupRequest;
import com.elrorio.inet.mft.TradingPartner;
import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.StringField;
import com.elrorio.util.reflection.types.BooleanField;
import com.elrorio.util.reflection.types.ChoiceField;
import com.elrorio.util.reflection.types.DirectoryField;

import java.io.File;
import java.io.PrintStream;

public class TradingPartnerDirectoryDownloadSynchronizationAction extends AbstractRemoteAction {

    private static final String[] strings;
    /**
     * These three constants serve as the choices in the synchronization-mode ChoiceField, and the
     * chosen one reaches FtpSyncTools through synchronizationMode.
     */
    protected static final String SYNC_TIMESTAMP = decodeString(toXorChars(""));
    protected static final String SYNC_FILESIZE = decodeString(toXorChars(""));
    protected static final String SYNC_CHECKSUM = decodeString(toXorChars(""));
    protected static final String DESCRIPTION = decodeString(toXorChars(""));
	/**
	 * Field initializers run in textual order, so the three mode constants above are already set
	 * when this array builds its ChoiceField.
	 */
	protected static final PropertyDescriptor[] DESCRIPTORS =
			new PropertyDescriptor[] {
				new PropertyDescriptor(
                    decodeString(toXorChars(""))
                    , new ChoiceField(false)
                    , true
                    , false)
				, new PropertyDescriptor(
                    decodeString(toXorChars(""))
                    , new StringField()
                    , true
                    , false)
				, new PropertyDescriptor(
                    decodeString(toXorChars(""))
                    , new DirectoryField()
                    , true
                    , false)
				, PASSIVE_MODE_DESCRIPTOR
                , TRANSFER_MODE_DESCRIPTOR
                , new PropertyDescriptor(
                    decodeString(toXorChars(""))
                    , new ChoiceField(new String[] {
                        SYNC_TIMESTAMP,
                        SYNC_FILESIZE,
                        SYNC_CHECKSUM
                    })
                    , true
                    , false)
                , new PropertyDescriptor(
                    decodeString(toXorChars(""))
                    , new BooleanField(true)
                    , false
                    , false)
				, DEBUG_FILE_DESCRIPTOR
				, TRIGGER_ERROR_MESSAGE_DESCRIPTOR
				, LOG_ACTION_DESCRIPTOR
			};

	protected String partner;
	protected String sourceDirectory;
	protected String destinationDirectory;
	protected String synchronizationMode;
    /**
     * Defaults to true, in line with the BooleanField(true) descriptor, and is passed to
     * client.setConsoleEnabled in initClient.
     */
    protected boolean synchronizeSubdirectories = true;

	/**
	 * init fills source, destination and client, and synchronizeDirectory and cleanup use all
	 * three.
	 */
	protected ConnectionSettings source;
	protected File destination;
	protected TransferManager client;

	public TradingPartnerDirectoryDownloadSynchronizationAction() {
		super(strings[0]);
	}

	public PropertyDescriptor[] getPropertyDescriptors() {
		return DESCRIPTORS;
	}

	public String getDescription() {
		return DESCRIPTION;
	}

	public void setPartner(String partner) {
		Assert.notNull(partner);
		this.partner = partner;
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

    public void setSynchronizeSubdirectories(boolean synchronizeSubdirectories) {
		this.synchronizeSubdirectories = synchronizeSubdirectories;
	}

    @Override
    protected void execute() throws Exception {
		init();
        synchronizeDirectory();
        setResultMessage();
    }

	protected void init() throws Exception {
        initSource();
        // initSource runs first so that hostname and port are set. new File throws
        // NullPointerException if setDestinationDirectory was never called.
        destination = new File(destinationDirectory);
        initClient();
	}

    protected void synchronizeDirectory() throws Exception {
        try {
            client.upload(source, destination);
        } finally {
            // The client's log stream is closed here even when upload throws.
            cleanup();
        }
    }

    protected void setResultMessage() {
        resultMessage = String.format(strings[1], sourceDirectory);
    }

    protected void initSource() throws Exception {
        // The partner found by the lookup supplies host and port for both the inherited hostname
        // and port fields and the source settings. The connection type is set from the same
        // partner.
        TradingPartner partner = domain.post(new TradingPartnerLookupRequest(this.partner)).getPartner();
        hostname = partner.getHost();
        port = partner.getPort();
        source = new ConnectionSettings(partner.getHost(),
                partner.getUsername(), partner.getPassword());
        source.setPort(partner.getPort());
        source.setRemotePath(sourceDirectory);
        FtpSyncTools.setConnectionType(source, partner);
    }

    protected void initClient() throws Exception {
		client = new TransferManager();
		// passive is passed to setEnabled and synchronizeSubdirectories to setConsoleEnabled.
		// Transfer mode and synchronization mode go through FtpSyncTools.
		client.setEnabled(passive);
		FtpSyncTools.setTransferMode(client, transferMode);
		client.setConsoleEnabled(synchronizeSubdirectories);
        FtpSyncTools.setSynchronizationMode(client, synchronizationMode);
        // For each TransferItem, the listener wraps its remote path in a File and fires an
        // external-download event.
        client.addTransferListener(new DebugFlags() {
            @Override
            public void transfer(TransferItem i) {
                File file = new File(i.getRemotePath());
                fireExternalFileDownloaded(file);
            }
        });
        // Logging is attached last, and cleanup later closes the same stream through
        // client.getLogStream.
        initLogging();
	}

    protected void initLogging() throws Exception {
        PrintStream stream = openDebugStream();
        FtpSyncTools.setDebugStream(client, stream);
    }

    protected void cleanup() {
        IOTools.close(client.getLogStream());
    }

	static {
		// This static block comes after the field initializers, so strings is assigned last. It is
		// still ready before any constructor reads strings[0].
		strings = new String[] {
			decodeString(toXorChars(""))
			, decodeString(toXorChars(""))
		};
	}
	
	private static char[] toXorChars(String string) {
		char[] chars = string.toCharArray();
		if (chars.length < 2) {
			// For a one-char array, the XOR with 76 here combines with getKey(0), which is 31, to
			// give a net change of 76 ^ 31 = 83.
			chars[0] ^= 76;
		}
		return chars;
	}
	
	// Decodes an encoded string literal with a repeating five-value XOR key
	private static String decodeString(char[] chars) {
		for (int i = 0, l=chars.length; i < l; i++) {
			chars[i] ^= getKey(i);
		}
		return new String(chars).intern();
	}	
	
	private static int getKey(int i) {
		switch (i%5) {
			case 0:
				return 31;
			case 1:
				return 49;
			case 2:
				return 38;
			case 3:
				return 125;
			default:
				return 76;
		}
	}
}
