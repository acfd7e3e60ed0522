/*
 * Models a service-accept message that holds the service name as raw bytes. A String constructor
 * and a String accessor convert through StringTools, passing table entry 0 in both directions. The
 * table is decoded at class load, so strings[0] is ready before any constructor reads it.
 * getParametersString combines labels, the inherited id and the decoded name, and accept hands the
 * message to a Handler.
 */
package com.elrorio.inet.ssh.impl.v2.messages;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ssh.impl.common.SshMsg;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.EventHandler;

public final class SshMsgServiceAccept extends SshMsg {

    /**
     * Kept in byte form; the String view is recomputed on every getServiceNameString call.
     */
    private final byte[] serviceName;

    /**
     * Index 0 is the argument passed to StringTools, index 3 is the name, and indices 1 and 2 are
     * labels for getParametersString.
     */
    private static final String[] strings = new String[]{
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
    };

    public SshMsgServiceAccept(ConnectionContext session, byte[] serviceName) {
        super(session);
        this.serviceName = serviceName;
    }

    public SshMsgServiceAccept(ConnectionContext session, String serviceNameString) {
        // Encodes with the same strings[0] argument that getServiceNameString decodes with, so
        // both conversions use one setting.
        this(session, StringTools.encode(serviceNameString, strings[0]));
    }

    public byte[] getServiceName() {
        return this.serviceName;
    }

    public String getServiceNameString() {
        return StringTools.decode(this.serviceName, strings[0]);
    }

    @Override
    public String getName() {
        return strings[3];
    }

    @Override
    public String getParametersString() {
        // Decodes the name on every call rather than caching it.
        return strings[1] + this.id + strings[2] + getServiceNameString();
    }

    /**
     * The cast requires this class's Handler; a handler of another type throws ClassCastException.
     */
    @Override
    protected void accept(EventHandler eventHandler) {
        ((Handler) eventHandler).handle(this);
    }

    /**
     * Input shorter than two chars has its first char XORed with a constant; other input passes
     * through untouched.
     */
    private static char[] xorChars(String str) {
        final char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x28;
        }
        return chars;
    }


    // XORs every char with a key chosen by its position
    private static String decodeString(char[] chars) {
        // Replaces each char in place with its XOR against the positional key, then interns the
        // result.
        for (int i = 0, len = chars.length; i < len; i++) {
            chars[i] ^= getKey(i);
        }
        return new String(chars).intern();
    }

    private static int getKey(int index) {
        // Key choice repeats with period five, so index 5 uses the case 0 key again.
        switch (index % 5) {
            case 0:
                return 0x27;
            case 1:
                return 0x76;
            case 2:
                return 0x3C;
            case 3:
                return 0x39;
            case 4:
                return 0x28;
        }
        return 0x28;
    }

    public interface Handler extends EventHandler {

        void handle(SshMsgServiceAccept sshMsgServiceAccept);
    }
}
