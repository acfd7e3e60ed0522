/*
 * Encodes and decodes a LimitCommand, whose single argument is a long limit. write sends the name
 * token and then the limit in decimal. read checks the name and parses the next token back into a
 * long. Both steps pass LITERALS[1] to TokenStreamUtil; only the last boolean differs between the
 * name token and the argument token.
 */
package com.elrorio.inet.ftp;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ftp.protocol.CommandCodec;
import com.elrorio.inet.ftp.protocol.Command;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class LongResponseCodec implements CommandCodec {
    private static final String[] LITERALS =  {
            xorDecode(toXorChars("")),     //$NON-NLS-1$   
            xorDecode(toXorChars("")),     //$NON-NLS-1$   
            xorDecode(toXorChars(""))}; //$NON-NLS-1$   

    public String getName() {
        return LITERALS[2];
    }

    public Class getCommandClass() {
        return LimitCommand.class;
    }

    public String getHelp() {
        return LITERALS[0];
    }

    public boolean isFeature() {
        return false;
    }

    /**
     * The cast throws ClassCastException for any other command type, because no class assertion
     * runs here.
     */
    public void write(Command cmd, OutputStream os) throws IOException {
        LimitCommand command = (LimitCommand)cmd;
        TokenStreamUtil.writeToken(getName(), LITERALS[1], false, false, os);
        TokenStreamUtil.writeToken(Long.toString(command.getLimit()), LITERALS[1], false, true, os);
    }

    /**
     * A name mismatch, compared ignoring case, yields null rather than an exception.
     */
    public Command read(ConnectionContext connection, InputStream is) throws IOException {
        String cmd = TokenStreamUtil.readToken(is, false, LITERALS[1]);
        if (!cmd.equalsIgnoreCase(getName())) {
            return null;
        }
        // Long.parseLong throws NumberFormatException if the token is null, not numeric, or
        // outside the long range.
        long limit = Long.parseLong(TokenStreamUtil.readToken(is, true, LITERALS[1]));
        return new LimitCommand(connection, limit);
    }


    private static char[] toXorChars(String s) {
      char[] chars = s.toCharArray();
      if (chars.length < 2) chars[0] ^= 0x4A;
      return chars;
    }

    /**
     * XORs each char in place with a mask chosen by index modulo 5, then returns the interned
     * string.
     */
    private static String xorDecode(char[] encChars) {
      for(int i=0, len=encChars.length; i<len; i++) {
          int mask;
          switch(i % 5) {
            case 0: mask = 0x23; break;
            case 1: mask = 0x6E; break;
            case 2: mask = 0x6F; break;
            case 3: mask = 0x58; break;
            default: mask = 0x4A;
          }
          encChars[i] ^= mask;
      }
      return new String(encChars).intern();
    }

}
