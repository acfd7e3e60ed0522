/*
 * A workflow action that removes one directory on a trading partner's server, with or without its
 * contents depending on recursive. The setters fill remoteDirectory and recursive before execute
 * runs. execute then calls init to build the client, deleteRemoteDirectory to connect and delete,
 * and setResultMessage to put the directory into the result text. The static block builds the
 * description and the property descriptors. These list the directory and recursive fields
 * alongside the shared partner, passive-mode, debug-file, error-message and logging descriptors.
 */
package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.util.Assert;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.StringField;
import com.elrorio.util.reflection.types.BooleanField;

public class TradingPartnerDeleteDirectoryAction extends AbstractTradingPartnerAction {

	/**
	 * Index 0 is the action name handed to the superclass constructor, and index 1 is the result
	 * format that receives remoteDirectory.
	 */
	private static final String[] strings;
	protected static final String DESCRIPTION;
	protected static final PropertyDescriptor[] DESCRIPTORS;
	protected String remoteDirectory;
	protected boolean recursive;

	public TradingPartnerDeleteDirectoryAction() {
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

	public void setRecursive(boolean recursive) {
		this.recursive = recursive;
	}

	@Override
	protected void execute() throws Exception {
		init();
		deleteRemoteDirectory();
		setResultMessage();
	}

	protected void init() throws Exception {
		initClient();
	}

	protected void deleteRemoteDirectory() throws Exception {
		try {
			connect();
			client.deleteDir(remoteDirectory, recursive);
		} finally {
			// cleanup sits in finally so that whatever connect opened is released even when
			// connect or deleteDir throws.
			cleanup();
		}
	}

	protected void setResultMessage() {
		resultMessage = String.format(strings[1], remoteDirectory);
	}

	static {
		DESCRIPTION = decodeString(toXorChars(""));
		DESCRIPTORS = new PropertyDescriptor[] {
				PARTNER_DESCRIPTOR,
				new PropertyDescriptor(decodeString(toXorChars(""))
						, new StringField()
                        , true
                        , false
						),
				new PropertyDescriptor(decodeString(toXorChars(""))
                        , new BooleanField(true)
                        , false
                        , false)
				, PASSIVE_MODE_DESCRIPTOR
				, DEBUG_FILE_DESCRIPTOR
				, TRIGGER_ERROR_MESSAGE_DESCRIPTOR
				, LOG_ACTION_DESCRIPTOR };
    	strings = new String[]{
			decodeString(toXorChars(""))
			,decodeString(toXorChars(""))
    	};
	}
	
	private static char[] toXorChars(String string) {
		char[] chars = string.toCharArray();
		// For a one-char array, the first char is XORed with 22 here and again with getKey(0),
		// which is 40, in decodeString, so the net change is 40 ^ 22 = 62.
		if (chars.length < 2) {
			chars[0] ^= 22;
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
	
	/**
	 * The key repeats every five positions, so index 7 gives 7 % 5 = 2 and the value 26.
	 */
	private static int getKey(int i) {
		switch (i%5) {
			case 0:
				return 40;
			case 1:
				return 118;
			case 2:
				return 26;
			case 3:
				return 53;
			default:
				return 22;
		}
	}
}
