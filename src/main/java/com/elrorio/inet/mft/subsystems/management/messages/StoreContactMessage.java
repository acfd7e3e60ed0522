/*
 * Carries a domain name and a Contact to the handler for this message type. accept calls the
 * handler's handle overload typed for this class, so the handler needs no cast. The two-argument
 * constructor routes through the setters, so both fields are checked with Assert.notNull. The
 * no-argument constructor leaves them null until the setters run.
 */
package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.Contact;
import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.util.Assert;

/**
 * Binding Message to the nested Handler limits accept to handlers of this message.
 */
public class StoreContactMessage implements Message<StoreContactMessage.Handler> {

    private String domainName;
    private Contact contact;

    public StoreContactMessage(String domainName, Contact contact) {
        // Setters are used so their null checks also apply during construction.
        setDomainName(domainName);
        setContact(contact);
    }

    public StoreContactMessage() {
    }

    public String getDomainName() {
        return domainName;
    }

    public void setDomainName(String domainName) {
        Assert.notNull(domainName);
        this.domainName = domainName;
    }

    public Contact getContact() {
        return contact;
    }

    public void setContact(Contact contact) {
        Assert.notNull(contact);
        this.contact = contact;
    }

    @Override
    public void accept(Handler handler, ManagementConnection c) {
        // Passes this message and the connection through; the handler decides what to do with the
        // contact.
        handler.handle(this, c);
    }

    @Override
    public String toString() {
        // Unlike most of these messages, this joins texts[0] before the domain name and texts[1]
        // after the quote, then the contact's toString and a brace.
        return texts[0] + domainName + '\'' + texts[1] + contact + '}';
    }

    /**
     * Callback the dispatcher implements to receive this message with its connection.
     */
    public static interface Handler extends Message.HandlerBase {
        public void handle(StoreContactMessage message, ManagementConnection c);
    }

    private static final String[] texts = { decodeString(decodeChars("")), decodeString(decodeChars("")), };

    // Decodes the obfuscated string table
    private static char[] decodeChars(String value) { char[] chars = value.toCharArray(); if (chars.length < 2) chars[0] ^= 88; return chars; } private static String decodeString(char[] chars) { for(int i = 0; i < chars.length; i++) chars[i] = (char)(chars[i] ^ (i %5 == 3 ? 23 : i %5 == 0 ? 34 : i %5 == 2 ? 67 : i %5 == 1 ? 94 : 88)); return new String(chars).intern(); }
}
