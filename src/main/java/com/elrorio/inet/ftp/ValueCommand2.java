/*
 * A command carrying one string value, which the constructor checks with Assert.isValidString and
 * then stores as final. Its parameter string is LITERALS[0] followed by the value, and accept
 * dispatches it to an EntryHandler2.
 */
package com.elrorio.inet.ftp;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ftp.protocol.Command;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public final class ValueCommand2 extends Command {

    private final String value;
    /**
     * Decoded once at class load. Index 1 is the command name and index 0 is the prefix placed
     * before the value.
     */
    private static final String[] LITERALS = {xorDecode(toXorChars("")), 
    	xorDecode(toXorChars(""))}; //$NON-NLS-1$ //$NON-NLS-2$

    public ValueCommand2(ConnectionContext context, String value) {
		super(context);
		// Checked before assignment, so a value the assertion rejects never reaches the field.
		Assert.isValidString(value);
		this.value = value;
	}

	public String getValue(){
		return value;
	}


    public String getName() {
        return LITERALS[1];
    }

    public String getParametersString() {
        return LITERALS[0] + value;
    }

    /**
     * The cast throws ClassCastException if the handler is not an EntryHandler2.
     */
    protected void accept(EventHandler handler) {
        ((EntryHandler2)handler).onEntry(this);
    }


    private static char[] toXorChars(String s) {
      char[] chars = s.toCharArray();
      if (chars.length < 2) chars[0] ^= 0x73;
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
            case 0: mask = 0x3C; break;
            case 1: mask = 0x6F; break;
            case 2: mask = 0x3F; break;
            case 3: mask = 0x0E; break;
            default: mask = 0x73;
          }
          encChars[i] ^= mask;
      }
      return new String(encChars).intern();
    }
}
