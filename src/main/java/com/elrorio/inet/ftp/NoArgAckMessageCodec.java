/*
 * Converts NoArgAckMessage to and from a single name token. write checks the command's class
 * before writing the name. read returns a new message for the given context when the token matches
 * the name ignoring case, and returns null otherwise. isFeature reports true.
 */
package com.elrorio.inet.ftp;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ftp.protocol.CommandCodec;
import com.elrorio.inet.ftp.protocol.Command;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class NoArgAckMessageCodec implements CommandCodec {
    private static final String[] strings = {
            xorDecode(toCharBuffer("")),
            xorDecode(toCharBuffer("")),
            xorDecode(toCharBuffer("")),
            xorDecode(toCharBuffer("")),
    };

    public String getName() {
        return strings[1];
    }

    public Class getCommandClass() {
        return NoArgAckMessage.class;
    }

    public String getHelp() {
        return strings[0];
    }

    public boolean isFeature() {
        return true;
    }

    public void write(Command Command, OutputStream os) throws IOException {
        // Compares exact runtime classes, so any other Command type fails the assertion with
        // strings[3] as its message before anything is written.
        Assert.areEqual(Command.getClass(), getCommandClass(), strings[3]);
        TokenStreamUtil.writeToken(getName(), strings[2], false, false, os);
    }

    public Command read(ConnectionContext ctx, InputStream inputStream) throws IOException {
        // Nothing follows the name token, so nothing more is read.
        if (!TokenStreamUtil.readToken(inputStream, false, strings[2]).equalsIgnoreCase(getName())) return null;
        return new NoArgAckMessage(ctx);
    }

    /**
     * A one-character input is pre-XORed with 0x39, giving 0x0F ^ 0x39 = 0x36 overall.
     */
    private static char[] toCharBuffer(String  s){
        char[] buffer = s.toCharArray();
        if(buffer.length < 2) buffer[0]^=0x39;
        return buffer;
    }

    /**
     * The XOR key repeats every five chars: 0x0F, 0x2B, 0x0E, 0x0E, 0x39. The result is interned.
     */
    private static String xorDecode(char[] buffer){
        for(int i=0, len=buffer.length; i<len; i++)
            buffer[i]^=(i%5 == 0 ? 0x0F : i%5 == 1 ? 0x2B : i%5 == 2 ? 0x0E : i%5 == 3 ? 0x0E : 0x39);
        return new String(buffer).intern();
    }
}
