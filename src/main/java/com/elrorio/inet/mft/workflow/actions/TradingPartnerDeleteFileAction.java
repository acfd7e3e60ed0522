/*
 * A workflow action that deletes files on a trading partner's server, either one named file or
 * files matching a pattern. execute calls init to build the client, then deleteRemoteFile, which
 * connects, moves into remoteDirectory when it is set, and deletes. setResultMessage then chooses
 * one of two formats depending on regularExpression. In pattern mode, deleteMatchedFiles converts
 * a wildcard to a regular expression when expressionType selects it, and passes the result to
 * mdelete. The static block builds the descriptors, including a choice between the two expression
 * types.
 */
package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;
import com.elrorio.util.Wildcard;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.StringField;
import com.elrorio.util.reflection.types.BooleanField;
import com.elrorio.util.reflection.types.ChoiceField;
import com.elrorio.util.regex.ExpressionType;

public class TradingPartnerDeleteFileAction extends AbstractTradingPartnerAction {

	private static final String[] strings;
	protected static final String DESCRIPTION;
	protected static final PropertyDescriptor[] DESCRIPTORS;

	protected String remoteDirectory;
	protected String fileName;
	protected boolean regularExpression;
	/**
	 * The constructor sets this to the Java regular expression name. Unless setExpressionType
	 * chooses the wildcard name, deleteMatchedFiles therefore sends fileName unchanged.
	 */
	protected String expressionType;

	public TradingPartnerDeleteFileAction() {
		super(strings[0]);
        expressionType = ExpressionType.JAVA_REGULAR_EXPRESSION.getName();
    }

    public String getDescription() {
		return DESCRIPTION;
	}

	public PropertyDescriptor[] getPropertyDescriptors() {
		return DESCRIPTORS;
	}

	public void setRemoteDirectory(String remoteDirectory) {
		this.remoteDirectory = remoteDirectory;
	}

	public void setFileName(String fileName) {
        Assert.notNull(fileName);
		this.fileName = fileName;
	}

    public void setRegularExpression(boolean regularExpression) {
		this.regularExpression = regularExpression;
	}

    public void setExpressionType(String expressionType) {
        Assert.notNull(expressionType);
        this.expressionType = expressionType;
    }

    @Override
    protected void execute() throws Exception {
		init();
		deleteRemoteFile();
		setResultMessage();
	}

	protected void init() throws Exception {
		initClient();
	}

	protected void deleteRemoteFile() throws Exception {
		try {
			connect();
			prepareOperation();
			// In pattern mode the method returns after mdelete only when
			// AbstractRemoteAction.transferFlag is 0. Otherwise control falls through and
			// deleteFile also runs with the raw fileName.
			if(regularExpression) {
				deleteMatchedFiles();
				if(AbstractRemoteAction.transferFlag == 0) {
					return;
				}
			}
			client.deleteFile(fileName);

		} finally {
			// cleanup in finally releases the connection whether setDir, mdelete or deleteFile
			// fails.
			cleanup();
		}
	}

	protected void setResultMessage() {
		// strings[2] is used for pattern mode and strings[1] for a single file, and both receive
		// fileName.
		resultMessage =
				regularExpression ?
				String.format(strings[2], fileName) :
				String.format(strings[1], fileName);
	}

	protected void deleteMatchedFiles() throws Exception {
		// Conversion happens only on an exact match with the WILDCARD name. Any other value,
		// including the default, is passed through as is.
		String regexp =
				ExpressionType.WILDCARD.getName().equals(expressionType) ?
				Wildcard.toRegularExpression(fileName) :
				fileName;
		client.mdelete(regexp);
	}

	protected void prepareOperation() throws Exception {
		setRemoteDirectory();
	}

	protected void setRemoteDirectory() throws Exception {
        // When remoteDirectory fails StringTools.isValidString, setDir is skipped and the client
        // stays in the directory it had after connect.
        if(StringTools.isValidString(remoteDirectory)) {
            client.setDir(remoteDirectory);
        }
    }

	static {
		DESCRIPTION = decodeString(toXorChars(""));
		DESCRIPTORS = new PropertyDescriptor[] {
				PARTNER_DESCRIPTOR,
				new PropertyDescriptor(decodeString(toXorChars(""))
                    , new StringField()
                    , false
                    , false),
				new PropertyDescriptor(decodeString(toXorChars(""))
                    , new StringField()
                    , true
                    , false),
				new PropertyDescriptor(decodeString(toXorChars(""))
                    , new BooleanField(false)
                    , false
                    , false),
				new PropertyDescriptor(decodeString(toXorChars(""))
                    , new ChoiceField(new String[] {
                        ExpressionType.JAVA_REGULAR_EXPRESSION.getName(),
                        ExpressionType.WILDCARD.getName()
                    }, false)
                    , false
                    , false)
                ,PASSIVE_MODE_DESCRIPTOR
				, DEBUG_FILE_DESCRIPTOR
				, TRIGGER_ERROR_MESSAGE_DESCRIPTOR
				, LOG_ACTION_DESCRIPTOR
		};
    	strings = new String[]{
			decodeString(toXorChars(""))
			, decodeString(toXorChars(""))
			, decodeString(toXorChars(""))
    	};
	}
	
	private static char[] toXorChars(String string) {
		char[] chars = string.toCharArray();
		// For a one-char array, the XOR with 87 here combines with getKey(0), which is 21, to give
		// a net change of 87 ^ 21 = 66.
		if (chars.length < 2) {
			chars[0] ^= 87;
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
	 * The key repeats every five positions, so index 9 gives 9 % 5 = 4, which falls to the default
	 * and returns 87.
	 */
	private static int getKey(int i) {
		switch (i%5) {
			case 0:
				return 21;
			case 1:
				return 1;
			case 2:
				return 42;
			case 3:
				return 60;
			default:
				return 87;
		}
	}
}
