/*
 * A command with no parameters whose name is decoded once into a static field when the class
 * loads. accept hands the command to a BareRecordHandler, so it can only be dispatched to handlers
 * of that type.
 */
package com.elrorio.inet.ftp;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ftp.protocol.Command;
import com.elrorio.util.event.EventHandler;

public final class NoArgCommand2 extends Command {

    private static final String NAME = xorDecode(toXorChars(""));

    public NoArgCommand2(ConnectionContext connection) {
        super(connection);
    }

    public String getName() {
        return NAME;
    }

    /**
     * Always empty, because the command takes no arguments.
     */
    public String getParametersString() {
        return "";    //$NON-NLS-1$
    }

    /**
     * The cast throws ClassCastException if the handler is not a BareRecordHandler.
     */
    protected void accept(EventHandler handler) {
        ((BareRecordHandler)handler).notifyBareRecord(this);
    }


    private static char[] toXorChars(String s) {
      char[] chars = s.toCharArray();
      if (chars.length < 2) chars[0] ^= 0x56;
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
            case 0: mask = 0x0B; break;
            case 1: mask = 0x79; break;
            case 2: mask = 0x1E; break;
            case 3: mask = 0x6C; break;
            default: mask = 0x56;
          }
          encChars[i] ^= mask;
      }
      return new String(encChars).intern();
    }
}
