/*
 * A command with no parameters whose name is fixed once at class load; it dispatches to a
 * SimpleCommand3Handler.
 */
package com.elrorio.inet.ftp;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ftp.protocol.Command;
import com.elrorio.util.event.EventHandler;

public final class SimpleCommand3 extends Command
{
  private static final String name = 
    
    xorDecode(toXorChars(""));

  public SimpleCommand3(ConnectionContext context) {
    super(context);
  }

  public String getName()
  {
    return name;
  }

  /**
   * Any handler that is not a SimpleCommand3Handler makes this cast throw ClassCastException.
   */
  protected void accept(EventHandler handler)
  {
    ((SimpleCommand3Handler)handler).handleEvent(this);
  }

  /**
   * Zero-length, since the command carries no state beyond its context.
   */
  public String getParametersString()
  {
    return "";
  }

  /**
   * For a one-character text, the character is also XORed with the decoder's fifth-position key.
   */
  private static char[] toXorChars(String text) {
    char[] chars = text.toCharArray();
    if (chars.length < 2) {
      chars[0] = ((char)(chars[0] ^ '8'));
    }
    return chars;
  }

  // XORs each character with a rotating five-value key.
  private static String xorDecode(char[] data) {
    // Changes the passed array in place; the interned result lets equal strings share one
    // instance.
    char[] xord = data;
    for (int i = 0; i < xord.length; i++) {
      switch (i % 5) {
      case 0: 
        xord[i] = ((char)(xord[i] ^ 'h'));
        break;
      case 1: 
        xord[i] = ((char)(xord[i] ^ '&'));
        break;
      case 2: 
        xord[i] = ((char)(xord[i] ^ 0xC));
        break;
      case 3: 
        xord[i] = ((char)(xord[i] ^ 0x6));
        break;
      default: 
        xord[i] = ((char)(xord[i] ^ '8'));
      }
      
    }
    return new String(xord).intern();
  }
}
