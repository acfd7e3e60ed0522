/*
 * Converts StatusCommand2 to and from a single name token, split by strings[1]. write checks the
 * command's exact class first. read returns a new StatusCommand2 when the token matches the name
 * ignoring case, and returns null otherwise. isFeature reports true.
 */
package com.elrorio.inet.ftp;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ftp.protocol.CommandCodec;
import com.elrorio.inet.ftp.protocol.Command;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class PlainAckMessageCodec implements CommandCodec {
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
        return StatusCommand2.class;
    }

    public String getHelp() {
        return strings[2];
    }

    public boolean isFeature() {
        return true;
    }

    public void write(Command Command, OutputStream os) throws IOException {
        // The exact-class comparison rejects any other Command with strings[0] as the message,
        // before anything is written.
        Assert.areEqual(Command.getClass(), getCommandClass(), strings[0]);
        TokenStreamUtil.writeToken(getName(), strings[1], false, false, os);
    }

    public Command read(ConnectionContext ctx, InputStream inputStream) throws IOException {
        if (!TokenStreamUtil.readToken(inputStream,false, strings[1]).equalsIgnoreCase(getName())) return null;
        return new StatusCommand2(ctx);
    }

    /**
     * A one-character input is pre-XORed with 0x64, giving 0x26 ^ 0x64 = 0x42 overall.
     */
    private static char[] toCharBuffer(String  s){
        char[] buffer = s.toCharArray();
        if(buffer.length < 2) buffer[0]^=0x64;
        return buffer;
    }

    /**
     * The XOR key repeats every five chars: 0x26, 0x35, 0x1A, 0x52, 0x64. The result is interned.
     */
    private static String xorDecode(char[] buffer){
        for(int i=0, len=buffer.length; i<len; i++)
            buffer[i]^=(i%5 == 0 ? 0x26 : i%5 == 1 ? 0x35 : i%5 == 2 ? 0x1A : i%5 == 3 ? 0x52 : 0x64);
        return new String(buffer).intern();
    }
}
