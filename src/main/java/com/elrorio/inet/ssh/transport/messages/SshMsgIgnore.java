/*
 * Represents a transport ignore message with type code 2. Its only content is an opaque byte
 * payload written as a length-prefixed string. The stream reader never throws: on failure it
 * returns an empty payload. The SshReader reader lets IOException propagate. accept routes the
 * message to the dispatcher's ignore callback.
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

public class SshMsgIgnore extends Message implements TransportDispatchable {
    
    public static final int TYPE = 2;
    private final byte[] data;
    /**
     * Fixed text returned by toString, computed once at class load.
     */
    private static final String encodedString = decodeString(encodeChars(""));


    /**
     * Any exception while reading the payload is swallowed and replaced by a message with a
     * zero-length payload. Callers therefore cannot tell a failed read from an empty one.
     */
    public static SshMsgIgnore readFrom(InputStream in) {
        SshMsgIgnore tempMedia;
        try {
            byte[] temp = SshString.readValue(in);
            tempMedia = new SshMsgIgnore(temp);
        } catch (Exception ex) {
            tempMedia = new SshMsgIgnore(new byte[0]);
        }
        return tempMedia;
    }


    public static Message readFrom(SshReader in) throws IOException {
        Assert.notNull(in);
        byte[] data = in.readStringAsByteArray();
        return new SshMsgIgnore(data);
    }


    /**
     * Stores the given array without copying, so later changes to it by the caller alter what
     * writeTo sends.
     */
    public SshMsgIgnore(byte[] data) {
        super(TYPE);
        Assert.notNull(data);
        this.data = data;
    }


    /**
     * Returns the stored array itself, not a copy.
     */
    public byte[] getData() {
        return this.data;
    }
    
    
    /**
     * Writes the type code through the superclass, then the payload as one length-prefixed string.
     */
    @Override
    public void writeTo(OutputStream out) throws IOException {
        super.writeTo(out);
        SshString.writeValue(this.data, out);
    }
    
    
    @Override
    public void writeTo(SshWriter out) throws IOException {
        super.writeTo(out);
        out.writeString(data);
    }
    

    public boolean accept(TransportMessageDispatcher disp) {
        return disp.onSshMsgIgnore(this);
    }


    /**
     * Always returns the same precomputed text, whatever the payload.
     */
    @Override
    public String toString() {
        return encodedString;
    }

    /**
     * Only inputs shorter than two chars have their first char changed.
     */
    private static char[] encodeChars(String input) {
        char[] chars = input.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x31;
        }
        return chars;
    }

    /**
     * XORs each char in place with a position-dependent key (position modulo 5) and interns the
     * result.
     */
    private static String decodeString(char[] aChars) {
        char[] decChars = aChars;
        for (int i = 0, n = decChars.length; i < n; i++) {
            decChars[i] ^= (char) (i % 5 == 0 ? 125:
                    (i % 5 == 1 ? 5  :
                            (i % 5 == 2 ? 94  :
                                    (i % 5 == 3 ? 62   :49))));
         }
        return new String(decChars).intern();
    }

}
