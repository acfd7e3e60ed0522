package com.elrorio.inet.mft.transport.web.common;

public class HttpOptions {

	/**
	 * Show search link on the browser's page.
	 */
	public static final String SHOW_SEARCH = decryptString(stringToChars(""));

	/**
	 * Enable email file transfer.
	 */
	public static final String EMAIL_FILE_TRANSFER_ENABLED = decryptString(stringToChars(""));

	/**
	 * Show\Hide account link on the browser's page.
	 */
	public static final String SHOW_ACCOUNT_LINK = decryptString(stringToChars(""));

	/**
	 * Enable\Disable document viewer.
	 */
	public static final String DOCUMENT_VIEWER_ENABLED = decryptString(stringToChars(""));

	/**
	 * Upload forms option.
	 */
	public static final String UPLOAD_FORMS = decryptString(stringToChars(""));

	/**
	 * Show transfer type option.
	 */
	public static final String SHOW_TRANSFER_TYPE_OPT = decryptString(stringToChars(""));

	/**
	 * Show\Hide buttons shortcuts on browser's page.
	 */
	public static final String SHOW_BUTTONS_SHORTCUT = decryptString(stringToChars(""));

	/**
	 * Connection timeout option.
	 */
	public static final String CONNECTION_TIMEOUT = decryptString(stringToChars(""));

	/**
	 * Show user login information.
	 */
	public static final String SHOW_LOGIN_INFO = decryptString(stringToChars(""));

	/**
	 * Redirection URL option.
	 */
	public static final String REDIRECTION_URL = decryptString(stringToChars(""));

	/**
	 * Enable/disable password reminder feature.
	 */
	public static final String PASSWORD_REMINDER_ENABLED = decryptString(stringToChars(""));

	
	private static char[] stringToChars(String str){
		char[] key = str.toCharArray();
		if(key.length < 2){
			key[0] = (char)(key[0] ^ (char)53);
		}
		return key;
	}

	private static String decryptString(char[] k)
	{

		for(int i = 0, m = k.length; i < m; i++)
		{
			int key = 0;
			switch(i%5){
				case 0:
					key = (int)'X';
					break;
				case 1:
					key = (int)'~';
					break;
				case 2:
					key = (int)'B';
					break;
				case 3:
					key = (int)'a';
					break;
				default:
					key = (int)'5';
					break;
			}
			k[i] = (char)(k[i] ^ key);
		}
		return new String(k).intern();
	}

}
