package com.elrorio.inet.ssh;

/**
 *
 * Thrown when a time-out period expires waiting for a particular task.
 */
public class SshTaskTimeoutException extends SshException {

    private transient SshTask task;
    private static final String[] strings;
    
    private static final char[][] encodedStrings = {
    	toKeyChars(""),
    	toKeyChars("")
    };
    
    static {
    	strings = new String[encodedStrings.length];
    	for (int i = 0; i < encodedStrings.length; i++) {
    		strings[i] = decodeString(encodedStrings[i]);
    	}
    }


    public SshTaskTimeoutException(SshTask task) {
        super(strings[1]
                + task.getEndPromptTimeout() + strings[0]);
        this.task = task;
    }

    /**
     *
     * The <code>SshTask</code> who caused this exception to happen.
     *
     * @return the <code>SshTask</code> object that was being executed
     * at the time of the exception.
     */
    public SshTask getTask() {
        return task;
    }
    
    private static char[] toKeyChars(final String realChars) {
        final char[] moreRealChars = realChars.toCharArray();
        if (moreRealChars.length < 2) {
        	moreRealChars[0] ^= 0x11;
        }
        return moreRealChars;
    }
    
    private static String decodeString(final char[] symbol) {
        final int keyLength = 5;
        final char[] keyChars = new char[keyLength];
        keyChars[0] = 0x24;
        keyChars[1] = 0x26;
        keyChars[2] = 0x75;
        keyChars[3] = 0x5a;
        keyChars[4] = 0x11;
        
        final int length = symbol.length;
        for (int i = 0; i < length; i++) {
            final char keyChar = keyChars[i % keyLength];
            symbol[i] = (char)(symbol[i] ^ keyChar);
        }
        return new String(symbol).intern();
    }
}
