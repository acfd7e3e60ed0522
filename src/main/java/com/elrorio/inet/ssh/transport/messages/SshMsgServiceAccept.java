/*
 * Represents the service accept message with type code 6. It carries a single service name. The
 * stream path converts the name with the charset named in table entry 0. The SshReader/SshWriter
 * path leaves text encoding to those helpers. Neither readFrom lets an IOException escape: each
 * returns a message with an empty name instead. As a result, callers cannot tell a failed read
 * from a real empty name.
 */
package com.elrorio.inet.ssh.transport.messages;

import com.elrorio.inet.ssh.SshReader;
import com.elrorio.inet.ssh.SshWriter;
import com.elrorio.inet.ssh.transport.Message;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshMsgServiceAccept extends Message {
    
    public static final int TYPE = 6;
    private final String serviceName;
    /**
     * Computed at class load. Entry 0 is the charset name for the stream path and entry 1 is the
     * toString prefix.
     */
    private static final String[] encodedStrings = new String[]{decodeString(encodeChars("")), decodeString(encodeChars(""))};


    /**
     * The stream must be non-null. After that check, an IOException while reading or decoding is
     * turned into an empty service name.
     */
    public static SshMsgServiceAccept readFrom(InputStream in) {
        Assert.notNull(in);
        try {
            String serviceName = new String(SshString.readValue(in), encodedStrings[0]);
            return new SshMsgServiceAccept(serviceName);
        } catch (IOException ex) {
            return new SshMsgServiceAccept("");
        }
    }


    /**
     * Behaves the same way for SshReader: a read failure yields an empty name instead of an
     * exception.
     */
    public static Message readFrom(SshReader in) {
        Assert.notNull(in);
        try {
            String serviceName = in.readString();
            return new SshMsgServiceAccept(serviceName);
        } catch (IOException ex) {
            return new SshMsgServiceAccept("");
        }
    }


    /**
     * The name must be non-null. An empty name is allowed, and the readers rely on this for their
     * fallback.
     */
    public SshMsgServiceAccept(String serviceName) {
        super(TYPE);
        Assert.notNull(serviceName);
        this.serviceName = serviceName;
    }


    public String getServiceName() {
        return this.serviceName;
    }


    /**
     * Encodes the name with the same charset entry that readFrom(InputStream) decodes with, so the
     * name survives a round trip.
     */
    @Override
    public void writeTo(OutputStream out) throws IOException {
        super.writeTo(out);
        SshString.writeValue(serviceName.getBytes(encodedStrings[0]), out);
    }


    @Override
    public void writeTo(SshWriter out) throws IOException {
        super.writeTo(out);
        out.writeString(serviceName);
    }


    /**
     * Prefix from entry 1 followed by the name.
     */
    @Override
    public String toString() {
        return encodedStrings[1] + serviceName;
    }

    /**
     * Changes only the first char of inputs shorter than two chars.
     */
    private static char[] encodeChars(String input) {
        char[] chars = input.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x46;
        }
        return chars;
    }

    /**
     * XORs each char in place with a key chosen by its position modulo 5 and returns the interned
     * string.
     */
    private static String decodeString(char[] aChars) {
        char[] decChars = aChars;
        for (int i = 0, n = decChars.length; i < n; i++) {
            decChars[i] ^= (char) (i % 5 == 0 ? 58  :
                    (i % 5 == 1 ? 91  :
                            (i % 5 == 2 ? 76 :
                                    (i % 5 == 3 ? 111 : 70))));
         }
        return new String(decChars).intern();
    }

}
