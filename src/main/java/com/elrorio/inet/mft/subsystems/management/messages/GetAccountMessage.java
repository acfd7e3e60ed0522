/*
 * Requests a single account, identified by a domain name plus an account name. accept dispatches
 * it to the handler's handle overload for this type. Both names are null-checked with
 * Assert.notNull when given to the constructor or to their setters, each just before its own field
 * is assigned. The no-argument constructor leaves both names null until the setters run.
 */
package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.util.Assert;

/**
 * Get account's message.
 */
public class GetAccountMessage implements Message<GetAccountMessage.Handler> {

    private String domainName;
    private String accountName;

    public GetAccountMessage(String domainName, String accountName) {
        Assert.notNull(domainName);
        this.domainName = domainName;
        Assert.notNull(accountName);
        this.accountName = accountName;
    }

    public GetAccountMessage() {

    }

    public void accept(Handler handler, ManagementConnection connection) {
        handler.handle(this, connection);
    }

    /**
     * Returns domain's name
     *
     * @return domain's name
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
        Assert.notNull(domainName);
        this.domainName = domainName;
    }

    /**
     * Returns account's name.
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
        Assert.notNull(accountName);
        this.accountName = accountName;
    }

	/**
	 * toString uses labels[1] as the opening text and labels[0] between the two names, so the
	 * array order is the reverse of the output order.
	 */
	private static final String[] labels = {
		xorDecode(toKeyChars("")),
		xorDecode(toKeyChars(""))
	};

	public String toString() {
		// Output order: labels[1], domain name, quote, labels[0], account name, quote, closing
		// brace; an unset name appears as "null".
		return (new StringBuilder(labels[1]).append(domainName).append('\'').append(labels[0]).append(accountName).append('\'').append('}')).toString();
	}

	private static char[] toKeyChars(String key) {
		final char[] chars = key.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 60;
		}
		return chars;
	}

	private static String xorDecode(char[] chars) {
		for (int i = 0, n; i < (n = chars.length); ++i) {
			// Key index is i % 5, so positions 0, 5 and 10 all use the first entry; the input
			// array is overwritten.
			chars[i] ^= new int[]{25, 50, 114, 6, 60}[i % 5];
		}
		return new String(chars).intern();
	}

	public interface Handler extends HandlerBase {
        void handle(GetAccountMessage message, ManagementConnection connection);
    }
}
