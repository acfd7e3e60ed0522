/*
 * Carries a domain name and an Account from a management connection to the handler registered for
 * this message type. accept calls the handler's handle overload typed for this class, so dispatch
 * needs no cast. Both values pass through Assert.notNull, whether set by the two-argument
 * constructor or by the setters.
 */
package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.Assert;

/**
 * Binding the type argument to the nested Handler means accept only takes handlers that implement
 * handle(StoreAccountMessage, ...).
 */
public class StoreAccountMessage implements Message<StoreAccountMessage.Handler> {

    private String domainName;
    private Account account;

    public StoreAccountMessage(String domainName, Account account) {
        // Going through the setters applies their null checks in the constructor as well, domain
        // name first.
        setDomainName(domainName);
        setAccount(account);
    }

    /**
     * Leaves both fields null; getters return null until the setters run.
     */
    public StoreAccountMessage() {
    }

    @Override
    public void accept(Handler handler, ManagementConnection c) {
        // Passes this message and the connection through unchanged; the handler does the work.
        handler.handle(this, c);
    }

    public String getDomainName() {
        return domainName;
    }

    public void setDomainName(String domainName) {
        Assert.notNull(domainName);
        this.domainName = domainName;
    }

    public Account getAccount() {
        return account;
    }

    public void setAccount(Account account) {
        Assert.notNull(account);
        this.account = account;
    }

    @Override
    public String toString() {
        // Joins texts[1], the domain name, a quote, texts[0], the account's own toString and a
        // closing brace.
        return texts[1] + domainName + '\'' + texts[0] + account + '}';
    }

    private static final String[] texts = { decodeString(decodeChars("")), decodeString(decodeChars("")), };

    // Decodes the obfuscated string table
    private static char[] decodeChars(String value) { char[] chars = value.toCharArray(); if (chars.length < 2) chars[0] ^= 52; return chars; } private static String decodeString(char[] chars) { for(int i = 0; i < chars.length; i++) chars[i] = (char)(chars[i] ^ (i %5 == 3 ? 41 : i %5 == 0 ? 19 : i %5 == 2 ? 7 : i %5 == 1 ? 100 : 52)); return new String(chars).intern(); }

    /**
     * Callback that receives this message along with the connection it came on.
     */
    public static interface Handler extends Message.HandlerBase {
        public void handle(StoreAccountMessage message, ManagementConnection c);
    }
}
