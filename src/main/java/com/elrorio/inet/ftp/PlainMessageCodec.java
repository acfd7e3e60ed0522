/*
 * Converts NoArgCommand to and from a single name token, split by strings[0]. write checks the
 * command's exact class first. read returns a new NoArgCommand when the token matches the name
 * ignoring case, and returns null otherwise. isFeature reports false.
 */
package com.elrorio.inet.ftp;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ftp.protocol.CommandCodec;
import com.elrorio.inet.ftp.protocol.Command;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class PlainMessageCodec implements CommandCodec {
    private static final String[] strings = new String[]{
            xorDecode(toCharBuffer("")),
            xorDecode(toCharBuffer("")),
            xorDecode(toCharBuffer("")),
            xorDecode(toCharBuffer("")),
    };

    public String getName() {
        return strings[3];
    }

    public Class getCommandClass() {
        return NoArgCommand.class;
    }

    public String getHelp() {
        return strings[2];
    }

    public boolean isFeature() {
        return false;
    }

    public void write(Command Command, OutputStream os) throws IOException {
        // The exact-class comparison rejects any other Command with strings[1] as the message,
        // before anything is written.
        Assert.areEqual(Command.getClass(), getCommandClass(), strings[1]);
        TokenStreamUtil.writeToken(getName(), strings[0], false, false, os);
    }

    public Command read(ConnectionContext ctx, InputStream inputStream) throws IOException {
        if (!TokenStreamUtil.readToken(inputStream,false, strings[0]).equalsIgnoreCase(getName())) return null;
        return new NoArgCommand(ctx);
    }

    /**
     * A one-character input is pre-XORed with 0x7B, giving 0x10 ^ 0x7B = 0x6B overall.
     */
    private static char[] toCharBuffer(String  s){
        char[] buffer = s.toCharArray();
        if(buffer.length < 2) buffer[0]^=0x7B;
        return buffer;
    }

    /**
     * The XOR key repeats every five chars: 0x10, 0x5C, 0x15, 0x40, 0x7B. The result is interned.
     */
    private static String xorDecode(char[] buffer){
        for(int i=0, len=buffer.length; i<len; i++)
            buffer[i]^=(i%5 == 0 ? 0x10 : i%5 == 1 ? 0x5C : i%5 == 2 ? 0x15 : i%5 == 3 ? 0x40 : 0x7B);
        return new String(buffer).intern();
    }
}
