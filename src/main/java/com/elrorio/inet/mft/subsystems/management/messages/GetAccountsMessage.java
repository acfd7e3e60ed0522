/*
 * Requests the accounts of one domain, carrying only its name. accept hands the message to the
 * handler's handle overload for this type. The constructor and setDomainName reject null with
 * Assert.notNull, so the no-argument constructor is the only way to get a null name.
 */
package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.util.Assert;

/**
 * Get accounts message.
 */
public class GetAccountsMessage implements Message<GetAccountsMessage.Handler> {

    /**
     * Null only before setDomainName runs on an instance built with the no-argument constructor.
     */
    private String domainName;

    public GetAccountsMessage(String domainName) {
        Assert.notNull(domainName);
        this.domainName = domainName;
    }

    public GetAccountsMessage() {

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
        Assert.notNull(domainName);
        this.domainName = domainName;
    }

    private static final String labelPrefix = xorDecode(toKeyChars(""));

    public String toString() {
        // Label, then the domain name, a single quote and a closing brace; null prints as "null".
        return (new StringBuilder(labelPrefix).append(domainName).append('\'').append('}')).toString();
    }

    private static char[] toKeyChars(String key) {
        final char[] chars = key.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 58;
        }
        return chars;
    }

    private static String xorDecode(char[] chars) {
        for (int i = 0, n; i < (n = chars.length); ++i) {
            // XORs in place with key entry i % 5, so the five-entry key repeats along longer
            // inputs.
            chars[i] ^= new int[]{73, 18, 119, 11, 58}[i % 5];
        }
        return new String(chars).intern();
    }

    public interface Handler extends HandlerBase {
        void handle(GetAccountsMessage message, ManagementConnection connection);
    }
}
