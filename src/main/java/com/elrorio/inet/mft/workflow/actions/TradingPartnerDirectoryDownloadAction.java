/*
 * A workflow action that downloads a whole remote directory from a trading partner into a local
 * directory. execute runs init and then downloadDirectory. That method connects and calls
 * prepareOperation to set the local directory, transfer mode and event listener. It then calls
 * downloadDir with the inherited retryLimit and the checksum flag. EventConverter turns each
 * per-file download reported by the client into an ExternalFileDownloadEvent fired in the action's
 * domain. setResultMessage finally records remoteDirectory.
 */
package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.filetransfer.FileTransferDownloadEvent;
import com.elrorio.filetransfer.FileTransferListener;
import com.elrorio.inet.mft.TradingPartnerTransfer;
import com.elrorio.inet.mft.common.ExternalFileDownloadEvent;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.StringField;
import com.elrorio.util.reflection.types.BooleanField;
import com.elrorio.util.reflection.types.DirectoryField;

import java.io.File;

public class TradingPartnerDirectoryDownloadAction extends AbstractTradingPartnerAction {

	private static final String[] strings;
	protected static final String DESCRIPTION;
	protected static final PropertyDescriptor[] DESCRIPTORS;
	protected String remoteDirectory;
	protected String localDirectory;
	/**
	 * Stays false unless setPerformChecksum is called, which matches the BooleanField(false)
	 * descriptor.
	 */
	protected boolean performChecksum;

	public TradingPartnerDirectoryDownloadAction() {
		super(strings[0]);
	}

	public String getDescription() {
		return DESCRIPTION;
	}

	public PropertyDescriptor[] getPropertyDescriptors() {
		return DESCRIPTORS;
	}

	public void setRemoteDirectory(String remoteDirectory) {
		Assert.isValidString(remoteDirectory);
		this.remoteDirectory = remoteDirectory;
	}

	public void setLocalDirectory(String localDirectory) {
		Assert.notNull(localDirectory);
		this.localDirectory = localDirectory;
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

	protected void init() throws Exception {
		initClient();
	}

	protected void downloadDirectory() throws Exception {
		try {
			connect();
			prepareOperation();
			client.downloadDir(remoteDirectory, retryLimit, performChecksum);
		} finally {
			// cleanup in finally releases the connection even when prepareOperation or downloadDir
			// throws.
			cleanup();
		}
	}

	protected void setResultMessage() {
		resultMessage = String.format(strings[1], remoteDirectory);
	}

	/**
	 * This has to run after connect and before downloadDir so that the local target, mode and
	 * listener are in place before the first file arrives.
	 */
	protected void prepareOperation() throws Exception {
		client.setLocalDir(new File(localDirectory));
		initTransferMode();
		// Each call adds a fresh EventConverter bound to this action's domain and client.
		client.addFileTransferListener(new EventConverter(domain, client));
	}
	
	/**
	 * Adapts client transfer callbacks into domain events and overrides only the download
	 * callback. The constructor is private, so only the enclosing action creates instances.
	 */
	public static class EventConverter extends FileTransferListener.Adapter {

		private final EventContext domain;
		private final TradingPartnerTransfer client;

		private EventConverter(EventContext domain, TradingPartnerTransfer client) {
			this.domain = domain;
			this.client = client;
		}

		@Override
		public void download(FileTransferDownloadEvent fileTransferDownloadEvent) {
			new ExternalFileDownloadEvent(domain, client.getHostname(),
					client.getPort(), fileTransferDownloadEvent.getFilename(),
					fileTransferDownloadEvent.getLocalPath(), fileTransferDownloadEvent.getSize(), false).fire();
		}
	}	
	
	static {
		DESCRIPTION = decodeString(toXorChars(""));
		DESCRIPTORS = new PropertyDescriptor[] {
				PARTNER_DESCRIPTOR,
				new PropertyDescriptor(decodeString(toXorChars(""))
						, new StringField()
						, true
                        , false)
				, new PropertyDescriptor(decodeString(toXorChars(""))
						, new DirectoryField()
                        , true
                        , false)
				, PASSIVE_MODE_DESCRIPTOR
                , TRANSFER_MODE_DESCRIPTOR
                , new PropertyDescriptor(decodeString(toXorChars(""))
						, new BooleanField(false)
						, false
                        , false)
	            , RETRY_LIMIT_DESCRIPTOR
	            , RETRY_INTERVAL_DESCRIPTOR
	            , THREADS_DESCRIPTOR
				, DEBUG_FILE_DESCRIPTOR
				, TRIGGER_ERROR_MESSAGE_DESCRIPTOR
				, LOG_ACTION_DESCRIPTOR
            };
    	strings = new String[]{
			decodeString(toXorChars(""))
			,decodeString(toXorChars(""))
    	};
	}
	
	private static char[] toXorChars(String string) {
		char[] chars = string.toCharArray();
		if (chars.length < 2) {
			// For a one-char array, the XOR with 94 here combines with getKey(0), which is 76, to
			// give a net change of 94 ^ 76 = 18.
			chars[0] ^= 94;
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
				return 76;
			case 1:
				return 113;
			case 2:
				return 58;
			case 3:
				return 45;
			default:
				return 94;
		}
	}
}
