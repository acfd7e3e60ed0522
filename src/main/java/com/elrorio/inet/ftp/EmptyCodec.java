/*
 * Encodes and decodes a command that has no parameters, tied to ParameterlessCommand. write emits
 * only the command name through TokenStreamUtil. read reads one token and builds a
 * ParameterlessCommand when that token matches the name. The same LITERALS[3] value goes to both
 * writeToken and readToken, which keeps the two directions in step.
 */
package com.elrorio.inet.ftp;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ftp.protocol.CommandCodec;
import com.elrorio.inet.ftp.protocol.Command;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class EmptyCodec implements CommandCodec {
	/**
	 * Decoded once at class load. Index 0 is the name, 1 the help text, 2 the assertion message
	 * and 3 the token argument.
	 */
	private static final String[] LITERALS = {
		xorDecode(toXorChars("")),   //$NON-NLS-1$   
		xorDecode(toXorChars("")),    //$NON-NLS-1$   
		xorDecode(toXorChars("")),   
		xorDecode(toXorChars("")),    //$NON-NLS-1$        
		};
    public String getName() {
		return LITERALS[0];
	}
	public Class getCommandClass() {
		return ParameterlessCommand.class;
	}
    public String getHelp() {
		return LITERALS[1];
	}
	public boolean isFeature() {
		return false;
	}
    
	/**
	 * Asserts the exact runtime class, so a subclass of ParameterlessCommand is rejected as well.
	 */
	public void write(Command command, OutputStream os) throws IOException {
		Assert.areEqual(command.getClass(), getCommandClass(),LITERALS[2]);
		TokenStreamUtil.writeToken(getName(), LITERALS[3], false, false, os);			
	}
	/**
	 * Returns null, not an exception, when the token differs from this command's name, compared
	 * ignoring case.
	 */
	public Command read(ConnectionContext connection, InputStream is) throws IOException {	    
		String cmd = TokenStreamUtil.readToken(is, false, LITERALS[3]);				
		if (!cmd.equalsIgnoreCase(getName())) {
			return null;
		}
		return new ParameterlessCommand(connection);
	}
	

    private static char[] toXorChars(String s) {
      char[] chars = s.toCharArray();
      if (chars.length < 2) chars[0] ^= 0x68;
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
            case 0: mask = 0x1B; break;
            case 1: mask = 0x3D; break;
            case 2: mask = 0x5C; break;
            case 3: mask = 0x09; break;
            default: mask = 0x68;
          }
          encChars[i] ^= mask;
      }
      return new String(encChars).intern();
    }
}
