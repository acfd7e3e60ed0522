/*
 * Command with no parameters. Its name is one string decoded at class load, getParametersString
 * returns an empty string, and accept hands it to a NoArgMessageHandler.
 */
package com.elrorio.inet.ftp;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ftp.protocol.Command;
import com.elrorio.util.event.EventHandler;

public final class NoArgMessage extends Command {
    private static final String strings = xorDecode(toCharBuffer(""));

    public NoArgMessage(ConnectionContext context) {
        super(context);
    }

    @Override
    public String getName() {
        return strings;
    }

    @Override
    public String getParametersString() {
        return "";
    }

    /**
     * A handler that is not a NoArgMessageHandler makes the cast throw ClassCastException.
     */
    @Override
    protected void accept(EventHandler eventHandler) {
        ((com.elrorio.inet.ftp.NoArgMessageHandler)eventHandler).visit(this);
    }

    /**
     * A one-character input is pre-XORed with 0x5B, giving 0x10 ^ 0x5B = 0x4B overall.
     */
    private static char[] toCharBuffer(String  s){
        char[] buffer = s.toCharArray();
        if(buffer.length < 2) buffer[0]^=0x5B;
        return buffer;
    }

    /**
     * The XOR key repeats every five chars: 0x10, 0x15, 0x4C, 0x08, 0x5B. The result is interned.
     */
    private static String xorDecode(char[] buffer){
        for(int i=0, len=buffer.length; i<len; i++)
            buffer[i]^=(i%5 == 0 ? 0x10 : i%5 == 1 ? 0x15 : i%5 == 2 ? 0x4C : i%5 == 3 ? 0x08 : 0x5B);
        return new String(buffer).intern();
    }
}
