/*
 * Carries a domain name and a Group to the handler for this message type by double dispatch.
 * accept calls the handler's handle overload typed for this class, so no cast is needed. Both
 * fields are checked with Assert.notNull whether they are set by the two-argument constructor or
 * by the setters. The no-argument constructor leaves them null until the setters run.
 */
package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.inet.vfs.Group;
import com.elrorio.util.Assert;

/**
 * The type argument ties accept to the nested Handler interface.
 */
public class StoreGroupMessage implements Message<StoreGroupMessage.Handler> {

    private String domainName;
    private Group group;

    public StoreGroupMessage(String domainName, Group group) {
        // Setting through the setters applies their null checks, domain name first.
        setDomainName(domainName);
        setGroup(group);
    }

    public StoreGroupMessage() {
    }

    @Override
    public void accept(Handler handler, ManagementConnection c) {
        // Passes this message and the connection through; the handler acts on the group.
        handler.handle(this, c);
    }

    public String getDomainName() {
        return domainName;
    }

    public void setDomainName(String domainName) {
        Assert.notNull(domainName);
        this.domainName = domainName;
    }

    public Group getGroup() {
        return group;
    }

    public void setGroup(Group group) {
        Assert.notNull(group);
        this.group = group;
    }

    @Override
    public String toString() {
        // Joins texts[1], the domain name, a quote, texts[0] and the group's own toString, then a
        // closing brace.
        return texts[1] + domainName + '\'' + texts[0] + group + '}';
    }

    private static final String[] texts = { decodeString(decodeChars("")), decodeString(decodeChars("")), };

    // Decodes the obfuscated string table
    private static char[] decodeChars(String value) { char[] chars = value.toCharArray(); if (chars.length < 2) chars[0] ^= 62; return chars; } private static String decodeString(char[] chars) { for(int i = 0; i < chars.length; i++) chars[i] = (char)(chars[i] ^ (i %5 == 3 ? 4 : i %5 == 0 ? 96 : i %5 == 2 ? 19 : i %5 == 1 ? 101 : 62)); return new String(chars).intern(); }

    /**
     * Implemented to receive this message along with the connection it came on.
     */
    public static interface Handler extends Message.HandlerBase {
        public void handle(StoreGroupMessage message, ManagementConnection c);
    }
}
