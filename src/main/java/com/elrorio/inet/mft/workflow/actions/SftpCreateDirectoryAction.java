/*
 * Creates a directory on an SFTP server through the client's makeDirRecursive call. execute
 * initializes the inherited client, connects and creates the configured path, runs the inherited
 * cleanup in every case, and then sets a result message formatted from the path.
 * setRemoteDirectory checks its value with Assert when it is set rather than at execute time.
 */
package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.util.Assert;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.StringField;

public class SftpCreateDirectoryAction extends AbstractSftpAction {

	protected static final String DESCRIPTION = decodeString(toXorChars(""
			+ ""));
	/**
	 * Reuses the inherited connection descriptors and adds one string descriptor of its own
	 * between the host key and adaptive connection entries.
	 */
	protected static final PropertyDescriptor[] DESCRIPTORS = new PropertyDescriptor[] {
			HOSTNAME_DESCRIPTOR,
			PORT_DESCRIPTOR,
			TIMEOUT_DESCRIPTOR,
			USERNAME_DESCRIPTOR,
			PASSWORD_DESCRIPTOR,
			PRIVATE_KEY_FILE_DESCRIPTOR,
			PRIVATE_KEY_FILE_PASSWORD_DESCRIPTOR,
			HOST_KEY_DESCRIPTOR,
			new PropertyDescriptor(decodeString(toXorChars(""
					+ "")), new StringField(), true, false),
			USE_ADAPTIVE_CONNECTION_DESCRIPTOR,
			START_SUBSYSTEM_REPLY_REQUIRED_DESCRIPTOR, DEBUG_FILE_DESCRIPTOR,
			TRIGGER_ERROR_MESSAGE_DESCRIPTOR, LOG_ACTION_DESCRIPTOR };

	protected String remoteDirectory;
	private static final String[] strings;

	static {
		String[] tmp;
		tmp = new String[2];
		strings = tmp;
		tmp[0] = decodeString(toXorChars(""));
		tmp[1] = decodeString(toXorChars(""));
	}
	
	public SftpCreateDirectoryAction() {
		super(strings[1]);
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

	@Override
	protected void execute() throws Exception {
		init();
		createRemoteDirectory();
		setResultMessage();
	}

	protected void init() throws Exception {
		initClient();
	}

	/**
	 * cleanup sits in finally, so it runs even when connecting or creating the directory throws.
	 */
	protected void createRemoteDirectory() throws Exception {
		try {
			client.connect();
			client.makeDirRecursive(remoteDirectory);
		} finally {
			cleanup();
		}
	}

	/**
	 * Formats table entry 0 with the directory as its argument.
	 */
	protected void setResultMessage() {
		resultMessage = String.format(strings[0], remoteDirectory);
	}

	private static char[] toXorChars(String s) {
		char[] charArray = s.toCharArray();
		if (charArray.length < 2)
			charArray[0] ^= 4;
		return charArray;
	}

	/**
	 * Does the same in-place XOR as SendEmailAction, but with the key cycle 56, 52, 3, 62, 4
	 * chosen by index modulo 5; the result is interned.
	 */
	private static String decodeString(char[] charArray) {
		int i = 0;
		int cipher = 0;
		for (int m = (cipher=charArray.length); m > i; m = cipher) {
			int key;
			switch (i % 5) {
			case 0:
				key = 56;
				break;
			case 1:
				key = 52;
				break;
			case 2:
				key = 3;
				break;
			case 3:
				key = 62;
				break;
			default:
				key = 4;
				break;
			}
			charArray[i] = (char) (charArray[i] ^ key);
			i++;
		}
		return new String(charArray).intern();
	}

}
