/*
 * Converts SscnEvent to and from the command name plus one path token, split by strings[0]. read
 * returns null when the name does not match, ignoring case. A null path token is replaced with an
 * empty string before the event is built. isFeature reports false.
 */
package com.elrorio.inet.ftp;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ftp.protocol.CommandCodec;
import com.elrorio.inet.ftp.protocol.Command;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class OptionalTextMessageCodec implements CommandCodec {
    private static final String[] strings = {
            xorDecode(toCharBuffer("")),
            xorDecode(toCharBuffer("")),
            xorDecode(toCharBuffer("")),
    };

    public String getName() {
        return strings[1];
    }

    public Class getCommandClass() {
        return SscnEvent.class;
    }

    public String getHelp() {
        return strings[2];
    }

    public boolean isFeature() {
        return false;
    }

    public void write(Command c, OutputStream os) throws IOException {
        // Cast without a class check, so a different Command type throws ClassCastException.
        SscnEvent pa = (SscnEvent)c;
        TokenStreamUtil.writeToken(getName(), strings[0], false, false, os);
        TokenStreamUtil.writeToken(pa.getPath(), strings[0], false, true, os);
    }

    public Command read(ConnectionContext ctx, InputStream inputStream) throws IOException {
        if (!TokenStreamUtil.readToken(inputStream, false, strings[0]).equalsIgnoreCase(getName())) return null;
        String ts = TokenStreamUtil.readToken(inputStream, true,strings[0]);
        // If readToken returns null, SscnEvent receives an empty path rather than null. This
        // differs from StringMessageCodec, which passes the token through unchanged.
        return new SscnEvent(ctx, ts ==  null ? "" : ts);
    }

    /**
     * A one-character input is pre-XORed with 0x64, giving 0x05 ^ 0x64 = 0x61 overall.
     */
    private static char[] toCharBuffer(String  s){
        char[] buffer = s.toCharArray();
        if(buffer.length < 2) buffer[0]^=0x64;
        return buffer;
    }

    /**
     * The XOR key repeats every five chars: 0x05, 0x01, 0x2E, 0x5C, 0x64. The result is interned.
     */
    private static String xorDecode(char[] buffer){
        for(int i=0, len=buffer.length; i<len; i++)
            buffer[i]^=(i%5 == 0 ? 0x05 : i%5 == 1 ? 0x01 : i%5 == 2 ? 0x2E : i%5 == 3 ? 0x5C : 0x64);
        return new String(buffer).intern();
    }
}
