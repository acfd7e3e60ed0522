/*
 * A command holding two strings, each validated by Assert.isValidString in the constructor; it
 * dispatches to a StringPairCommandHandler.
 */
package com.elrorio.inet.ftp;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ftp.protocol.Command;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

/**
 * Unlike the other commands here, the class is not final and so can be subclassed.
 */
public class StringPairCommand extends Command
{
  private final String first;
  private final String second;
  private static final String name = 
    
    xorDecode(toXorChars(""));

  public StringPairCommand(ConnectionContext context, String first, String second) {
    super(context);
    Assert.isValidString(first);
    this.first = first;
    Assert.isValidString(second);
    this.second = second;
  }

  public String getFirst() {
    return first;
  }

  public String getSecond() {
    return second;
  }

  public String getName()
  {
    return name;
  }

  /**
   * The handler must be a StringPairCommandHandler, otherwise the cast throws ClassCastException.
   */
  protected void accept(EventHandler handler)
  {
    ((StringPairCommandHandler)handler).handle(this);
  }

  /**
   * The two strings are not part of this text; handlers reach them through getFirst and getSecond.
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
      chars[0] = ((char)(chars[0] ^ 'Y'));
    }
    return chars;
  }

  // XORs each character with a rotating five-value key.
  private static String xorDecode(char[] data) {
    // Works on the caller's array in place and interns the decoded string.
    char[] xord = data;
    for (int i = 0; i < xord.length; i++) {
      switch (i % 5) {
      case 0: 
        xord[i] = ((char)(xord[i] ^ 0x4));
        break;
      case 1: 
        xord[i] = ((char)(xord[i] ^ 'z'));
        break;
      case 2: 
        xord[i] = ((char)(xord[i] ^ 'a'));
        break;
      case 3: 
        xord[i] = ((char)(xord[i] ^ '/'));
        break;
      default: 
        xord[i] = ((char)(xord[i] ^ 'Y'));
      }
      
    }
    return new String(xord).intern();
  }
}
