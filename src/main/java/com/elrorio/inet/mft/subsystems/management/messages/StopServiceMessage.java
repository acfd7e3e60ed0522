/*
 * Carries a domain name and a ServiceDescriptor from a management connection to a handler by
 * double dispatch. The caller passes a Handler to accept, and accept calls back the handle
 * overload typed for this class, so the handler gets the concrete message without a cast. The
 * no-argument constructor leaves both fields null, so the setters must run before a handler reads
 * them.
 */
package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.util.Assert;

public class StopServiceMessage implements Message<StopServiceMessage.Handler> {

    private String domainName;
    private ServiceDescriptor descriptor;

    /**
     * Only the domain name is checked here; the descriptor is stored as given, including null,
     * whereas setDescriptor checks it.
     */
    public StopServiceMessage(String domainName, ServiceDescriptor descriptor) {
        Assert.notNull(domainName);
        this.domainName = domainName;
        this.descriptor = descriptor;
    }

    /**
     * Leaves domainName and descriptor null until the setters fill them.
     */
    public StopServiceMessage() {
    }

    @Override
    public void accept(Handler handler, ManagementConnection c) {
        // Hands this message and the connection c to the handler unchanged; all work happens in
        // the handler.
        handler.handle(this, c);
    }

    public String getDomainName() {
        return domainName;
    }

    public void setDomainName(String domainName) {
        Assert.notNull(domainName);
        this.domainName = domainName;
    }

    public ServiceDescriptor getDescriptor() {
        return descriptor;
    }

    public void setDescriptor(ServiceDescriptor descriptor) {
        Assert.notNull(descriptor);
        this.descriptor = descriptor;
    }

    @Override
    public String toString() {
        // Joins texts[1], the domain name, a quote, texts[0] and the descriptor's own toString,
        // then a closing brace; a null field prints as "null".
        return texts[1] + domainName + '\'' + texts[0] + descriptor + '}';
    }

    private static final String[] texts = { decodeString(decodeChars("")), decodeString(decodeChars("")), };

    // Decodes the obfuscated string table
    private static char[] decodeChars(String value) { char[] chars = value.toCharArray(); if (chars.length < 2) chars[0] ^= 9; return chars; } private static String decodeString(char[] chars) { for(int i = 0; i < chars.length; i++) chars[i] = (char)(chars[i] ^ (i %5 == 3 ? 79 : i %5 == 0 ? 54 : i %5 == 2 ? 28 : i %5 == 1 ? 100 : 9)); return new String(chars).intern(); }

    /**
     * Implemented by whoever processes this message; it extends Message.HandlerBase, the common
     * handler supertype used by Message.
     */
    public static interface Handler extends Message.HandlerBase {
        public void handle(StopServiceMessage message, ManagementConnection c);
    }
}
