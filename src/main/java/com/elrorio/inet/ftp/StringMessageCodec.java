/*
 * Converts ValueCommand to and from the command name plus one value token, split by strings[1].
 * read returns null when the name does not match, ignoring case, and otherwise wraps the next
 * token in a new ValueCommand. isFeature reports true.
 */
package com.elrorio.inet.ftp;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ftp.protocol.CommandCodec;
import com.elrorio.inet.ftp.protocol.Command;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class StringMessageCodec implements CommandCodec {
    private static final String[] strings = new String[]{
            xorDecode(toCharBuffer("")),
            xorDecode(toCharBuffer("")),
            xorDecode(toCharBuffer("")),
    };

    public String getName() {
        return strings[2];
    }

    public Class getCommandClass() {
        return ValueCommand.class;
    }

    public String getHelp() {
        return strings[0];
    }

    public boolean isFeature() {
        return true;
    }

    public void write(Command c, OutputStream os) throws IOException {
        // Cast without a class check, so a different Command type throws ClassCastException.
        ValueCommand loc = (ValueCommand)c;
        TokenStreamUtil.writeToken(getName(), strings[1], false, false, os);
        TokenStreamUtil.writeToken(loc.getValue(), strings[1], false, true, os);
    }

    public Command read(ConnectionContext ctx, InputStream inputStream) throws IOException {
        if (!TokenStreamUtil.readToken(inputStream,false, strings[1]).equalsIgnoreCase(getName())) return null;
        String ts = TokenStreamUtil.readToken(inputStream, true,strings[1]);
        // The token is passed on as readToken returned it, with no substitute for null, unlike
        // OptionalTextMessageCodec.
        return new ValueCommand(ctx, ts);
    }

    /**
     * A one-character input is pre-XORed with 0x1E, giving 0x13 ^ 0x1E = 0x0D overall.
     */
    private static char[] toCharBuffer(String  s){
        char[] buffer = s.toCharArray();
        if(buffer.length < 2) buffer[0]^=0x1E;
        return buffer;
    }

    /**
     * The XOR key repeats every five chars: 0x13, 0x1D, 0x6E, 0x06, 0x1E. The result is interned.
     */
    private static String xorDecode(char[] buffer){
        for(int i=0, len=buffer.length; i<len; i++)
            buffer[i]^=(i%5 == 0 ? 0x13 : i%5 == 1 ? 0x1D : i%5 == 2 ? 0x6E : i%5 == 3 ? 0x06 : 0x1E);
        return new String(buffer).intern();
    }
}
