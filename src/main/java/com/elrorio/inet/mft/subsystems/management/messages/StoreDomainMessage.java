/*
 * Carries one DomainDescriptor to the handler for this message type; unlike its sibling messages
 * it has no separate domain name field. accept calls the handle overload typed for this class. The
 * constructor goes through setDescriptor, so a null descriptor is caught by Assert.notNull. The
 * no-argument constructor leaves the descriptor null until the setter runs.
 */
package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.util.Assert;

/**
 * The type argument restricts accept to the nested Handler.
 */
public class StoreDomainMessage implements Message<StoreDomainMessage.Handler> {

    private DomainDescriptor descriptor;

    public StoreDomainMessage(DomainDescriptor descriptor) {
        setDescriptor(descriptor);
    }

    public StoreDomainMessage() {
    }

    @Override
    public void accept(Handler handler, ManagementConnection c) {
        // Passes this message and the connection through unchanged; the handler does the work.
        handler.handle(this, c);
    }

    public DomainDescriptor getDescriptor() {
        return descriptor;
    }

    public void setDescriptor(DomainDescriptor descriptor) {
        Assert.notNull(descriptor);
        this.descriptor = descriptor;
    }

    @Override
    public String toString() {
        // Prefixes the descriptor's own toString with the single text constant and closes with a
        // brace.
        return text + descriptor + '}';
    }

    private static final String text = decodeString(decodeChars(""));

    // Decodes the obfuscated string
    private static char[] decodeChars(String value) { char[] chars = value.toCharArray(); if (chars.length < 2) chars[0] ^= 21; return chars; } private static String decodeString(char[] chars) { for(int i = 0; i < chars.length; i++) chars[i] = (char)(chars[i] ^ (i %5 == 3 ? 30 : i %5 == 0 ? 120 : i %5 == 2 ? 54 : i %5 == 1 ? 32 : 21)); return new String(chars).intern(); }

    /**
     * Callback for this message; extends Message.HandlerBase to meet Message's bound.
     */
    public static interface Handler extends Message.HandlerBase {
        public void handle(StoreDomainMessage message, ManagementConnection c);
    }
}
