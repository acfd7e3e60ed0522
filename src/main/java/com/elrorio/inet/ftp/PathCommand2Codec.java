/*
 * Reads and writes PathCommand2 as its name followed by the rest of the line as the path,
 * implementing CommandCodec directly rather than through KeywordCodec. The name, the help text and
 * the charset name given to every TokenStreamUtil call all come from LITERALS, which is built once
 * when the class loads.
 */
package com.elrorio.inet.ftp;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ftp.protocol.CommandCodec;
import com.elrorio.inet.ftp.protocol.Command;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class PathCommand2Codec implements CommandCodec {
    /**
     * Index 0 is the charset name, 1 the help text and 2 the command name.
     */
    private static final String[] LITERALS = {
		xorDecode(toXorChars("")),   //$NON-NLS-1$
		xorDecode(toXorChars("")),    //$NON-NLS-1$
		xorDecode(toXorChars(""))}; //$NON-NLS-1$;

    public String getName() {
        return LITERALS[2];
    }

    public Class getCommandClass() {
        return PathCommand2.class;
    }

    public String getHelp() {
        return LITERALS[1];
    }

    public boolean isFeature() {
        return false;
    }

    /**
     * Casts without the class check that KeywordCodec.write makes, so any other Command type
     * throws ClassCastException here.
     */
    public void write(Command cmd, OutputStream os) throws IOException {
        PathCommand2 command = (PathCommand2)cmd;
        TokenStreamUtil.writeToken(getName(), LITERALS[0], false, false, os);
        TokenStreamUtil.writeToken(command.getPath(), LITERALS[0], false, true, os);
    }

    public Command read(ConnectionContext connection, InputStream is) throws IOException {
        String cmd = TokenStreamUtil.readToken(is, false, LITERALS[0]);
        if (!cmd.equalsIgnoreCase(getName())) {
            return null;
        }
        String value = TokenStreamUtil.readToken(is, true, LITERALS[0]);
        return new PathCommand2(connection, value);
    }


    private static char[] toXorChars(String s) {
      char[] chars = s.toCharArray();
      if (chars.length < 2) chars[0]^= 0x03;
      return chars;
    }

    /**
     * XORs each char in place with a mask picked by its index modulo 5, so the masks repeat every
     * five chars, then interns the resulting string.
     */
    private static String xorDecode(char[] encChars) {
      for(int i=0, len=encChars.length; i<len; i++) {
          int mask;
          switch(i % 5) {
            case 0: mask = 0x7A; break;
            case 1: mask = 0x39; break;
            case 2: mask = 0x5C; break;
            case 3: mask = 0x61; break;
            default: mask = 0x03;
          }
          encChars[i] ^= mask;
      }
      return new String(encChars).intern();
    }
}
