/*
 * Requests the quota of one account, named by domain and account, and dispatches through accept to
 * the handler's handle overload for this type. Both names are checked with
 * Parameters.assertNotNull in the constructor and in each setter. The no-argument constructor
 * leaves them null until set.
 */
package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.util.Parameters;

/**
 * Get account's quota message.
 */
public class GetAccountQuotaMessage implements Message<GetAccountQuotaMessage.Handler> {

    /**
     * Both names stay null until set when built with the no-argument constructor.
     */
    private String domainName;
    private String accountName;

    public GetAccountQuotaMessage(String domainName, String accountName) {
        Parameters.assertNotNull(domainName);
        this.domainName = domainName;
        Parameters.assertNotNull(accountName);
        this.accountName = accountName;
    }

    public GetAccountQuotaMessage() {

    }

    public void accept(Handler handler, ManagementConnection connection) {
        handler.handle(this, connection);
    }

    /**
     * Gets domain's name.
     *
     * @return domain's name.
     */
    public String getDomainName() {
        return domainName;
    }

    /**
     * Sets domain's name.
     *
     * @param domainName
     */
    public void setDomainName(String domainName) {
        Parameters.assertNotNull(domainName);
        this.domainName = domainName;
    }

    /**
     * Gets account's name.
     *
     * @return account's name.
     */
    public String getAccountName() {
        return accountName;
    }

    /**
     * Sets account's name.
     *
     * @param accountName
     */
    public void setAccountName(String accountName) {
        Parameters.assertNotNull(accountName);
        this.accountName = accountName;
    }

	/**
	 * labels[1] opens the text and labels[0] sits between the two names in toString, so the index
	 * order is reversed relative to the output.
	 */
	private static final String[] labels = {
		xorDecode(toKeyChars("")),
		xorDecode(toKeyChars(""))
	};

	public String toString() {
		// Output order: labels[1], domain name, quote, labels[0], account name, quote, brace;
		// unset names print as "null".
		return (new StringBuilder(labels[1]).append(domainName).append('\'').append(labels[0]).append(accountName).append('\'').append('}')).toString();
	}

	private static char[] toKeyChars(String key) {
		final char[] chars = key.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 1;
		}
		return chars;
	}

	private static String xorDecode(char[] chars) {
		for (int i = 0, n; i < (n = chars.length); ++i) {
			// Each char is XORed in place with key entry i % 5; the key wraps after five chars.
			chars[i] ^= new int[]{114, 56, 44, 101, 1}[i % 5];
		}
		return new String(chars).intern();
	}

	public interface Handler extends HandlerBase {
        void handle(GetAccountQuotaMessage message, ManagementConnection connection);
    }

}
