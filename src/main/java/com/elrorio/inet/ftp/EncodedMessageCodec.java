/*
 * Converts FileCommand to and from two tokens: the command name and the command's file.
 * AddressCodec formats the file on write and parses it back into an EncodedText on read. read
 * returns null when the first token does not match the name, ignoring case. isFeature reports
 * false.
 */
package com.elrorio.inet.ftp;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ftp.protocol.CommandCodec;
import com.elrorio.inet.ftp.protocol.Command;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class EncodedMessageCodec implements CommandCodec {

    private static final String[] strings = {
            xorDecode(toCharBuffer("")),
            xorDecode(toCharBuffer("")),
            xorDecode(toCharBuffer("")),
    };

    public String getName() {
        return strings[0];
    }

    public Class getCommandClass() {
        return FileCommand.class;
    }

    public String getHelp() {
        return strings[1];
    }

    public boolean isFeature() {
        return false;
    }

    public void write(Command Command, OutputStream os) throws IOException {
        FileCommand fileCommand = (FileCommand)Command;
        TokenStreamUtil.writeToken(getName(), strings[2], false, false, os);
        // The file passes through AddressCodec.format rather than being written raw, and read
        // reverses this with AddressCodec.parse.
        TokenStreamUtil.writeToken(AddressCodec.format(fileCommand.getFile()), strings[2], false, true, os);
    }

    public Command read(ConnectionContext ctx, InputStream inputStream) throws IOException {
        if (!TokenStreamUtil.readToken(inputStream, false, strings[2]).equalsIgnoreCase(getName())) return null;
        EncodedText et = AddressCodec.parse(TokenStreamUtil.readToken(inputStream, true, strings[2]));
        return new FileCommand(ctx, et);
    }

    /**
     * Copies the string into a mutable array. A one-character input is pre-XORed with 0x70, giving
     * 0x49 ^ 0x70 = 0x39 overall.
     */
    private static char[] toCharBuffer(String  s){
        char[] buffer = s.toCharArray();
        if(buffer.length < 2) buffer[0]^=0x70;
        return buffer;
    }

    /**
     * The XOR key repeats every five chars: 0x49, 0x53, 0x54, 0x5C, 0x70. The result is interned.
     */
    private static String xorDecode(char[] buffer){
        for(int i=0, len=buffer.length; i<len; i++)
            buffer[i]^=(i%5 == 0 ? 0x49 : i%5 == 1 ? 0x53 : i%5 == 2 ? 0x54 : i%5 == 3 ? 0x5C : 0x70);
        return new String(buffer).intern();
    }
}
