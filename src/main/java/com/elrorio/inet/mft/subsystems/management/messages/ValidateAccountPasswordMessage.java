/*
 * Carries a domain name, an account name and a password as a management message, sent to its
 * handler by double dispatch through accept. Every constructor argument and every setter value is
 * checked with Parameters.assertNotNull before it is stored. The no-argument constructor leaves
 * all three fields null until the setters are called. toString prints only the domain and account
 * names, each followed by a quote, and never includes the password.
 */
package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.util.Parameters;

public class ValidateAccountPasswordMessage implements Message<ValidateAccountPasswordMessage.Handler> {

    private String domainName;
    private String accountName;
	private String password;

	public ValidateAccountPasswordMessage(String domainName, String accountName, String password) {
		// Each value is checked just before it is assigned, so a null accountName fails after
		// domainName has been set but before password is.
		Parameters.assertNotNull(domainName);
		this.domainName = domainName;
		
		Parameters.assertNotNull(accountName);
        this.accountName = accountName;
        
        Parameters.assertNotNull(password);
        this.password = password;
	}

	public ValidateAccountPasswordMessage() {
		super();
	}

	/**
	 * Hands this message and the caller's connection to the handler's typed handle method.
	 */
	public void accept(Handler handler, ManagementConnection connection) {
		handler.handle(this, connection);
	}

	public String getDomainName() {
		return domainName;
	}

	public void setDomainName(String domainName) {
		Parameters.assertNotNull(domainName);
		this.domainName = domainName;
	}

	public String getAccountName() {
		return accountName;
	}

	public void setAccountName(String accountName) {
		Parameters.assertNotNull(accountName);
        this.accountName = accountName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		Parameters.assertNotNull(password);
        this.password = password;
	}

	public String toString() {
		// Uses the labels in the order 2, 0, 1; password is read nowhere in this method.
		return labels[2] + domainName + '\'' + labels[0] + accountName + '\'' + labels[1] + '}';
	}

	// Decodes an obfuscated string literal (first step).
	private static char[] decodeToChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x60;
		}
		return chars;
	}

	// Decodes an obfuscated string literal (second step).
	private static String decodeString(char[] chars) {
		// XORs each character with one of five keys picked by index modulo 5, then interns the
		// string.
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 97;
					break;
				case 1:
					key = 23;
					break;
				case 2:
					key = 121;
					break;
				case 3:
					key = 103;
					break;
				default:
					key = 96;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	
	public interface Handler extends Message.HandlerBase {

		void handle(ValidateAccountPasswordMessage message, ManagementConnection connection);

	}
	
	/**
	 * Built once when the class loads; only toString reads them.
	 */
	private static final String[] labels = new String[] {
        decodeString(decodeToChars("")),
        decodeString(decodeToChars("")),
        decodeString(decodeToChars(""))
    };
}
