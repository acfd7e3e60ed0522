/*
 * Carries a domain name and a DropZoneDescriptor to the handler for this message type. accept
 * calls back the handle overload typed for this class, so the handler gets the concrete message
 * without a cast. The two-argument constructor routes through both setters, so each field is
 * checked with Assert.notNull. The no-argument constructor leaves both fields null, and the
 * getters return null until the setters run.
 */
package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.DropZoneDescriptor;
import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.util.Assert;

/**
 * Binding the type argument to the nested Handler limits accept to handlers of this message.
 */
public class StoreDropZoneMessage implements Message<StoreDropZoneMessage.Handler> {

    private String domainName;
    private DropZoneDescriptor dropZone;

    public StoreDropZoneMessage(String domainName, DropZoneDescriptor dropZone) {
        // The setters are used so construction gets the same null checks.
        setDomainName(domainName);
        setDropZone(dropZone);
    }

    public StoreDropZoneMessage() {
    }

    @Override
    public void accept(Handler handler, ManagementConnection c) {
        // Hands this message and the connection c to the handler unchanged.
        handler.handle(this, c);
    }

    public String getDomainName() {
        return domainName;
    }

    public void setDomainName(String domainName) {
        Assert.notNull(domainName);
        this.domainName = domainName;
    }

    public DropZoneDescriptor getDropZone() {
        return dropZone;
    }

    public void setDropZone(DropZoneDescriptor dropZone) {
        Assert.notNull(dropZone);
        this.dropZone = dropZone;
    }

    @Override
    public String toString() {
        // Joins texts[0], the domain name, a quote, texts[1] and the drop zone's own toString,
        // then a closing brace.
        return texts[0] + domainName + '\'' + texts[1] + dropZone + '}';
    }

    private static final String[] texts = { decodeString(decodeChars("")), decodeString(decodeChars("")), };

    // Decodes the obfuscated string table
    private static char[] decodeChars(String value) { char[] chars = value.toCharArray(); if (chars.length < 2) chars[0] ^= 65; return chars; } private static String decodeString(char[] chars) { for(int i = 0; i < chars.length; i++) chars[i] = (char)(chars[i] ^ (i %5 == 3 ? 40 : i %5 == 0 ? 26 : i %5 == 2 ? 115 : i %5 == 1 ? 78 : 65)); return new String(chars).intern(); }

    /**
     * Callback the dispatcher implements to receive this message with its connection.
     */
    public static interface Handler extends Message.HandlerBase {
        public void handle(StoreDropZoneMessage message, ManagementConnection c);
    }
}
