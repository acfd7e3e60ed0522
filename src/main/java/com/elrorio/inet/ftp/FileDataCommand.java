/*
 * A command that wraps exactly one CrcMessage and dispatches to a FileDataCommandHandler. Its
 * parameters string is a fixed prefix followed by FileDataEncoder's text form of that message.
 */
package com.elrorio.inet.ftp;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ftp.protocol.Command;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public final class FileDataCommand extends Command
{
  /**
   * Never null, enforced by the constructor's assertion.
   */
  private final CrcMessage data;
  private static final String[] STRINGS = new String[] { 
    xorDecode(toXorChars("")),
    xorDecode(toXorChars("")) };
  
  public FileDataCommand(ConnectionContext context, CrcMessage message)
  {
    super(context);
    Assert.notNull(message);
    data = message;
  }

  public CrcMessage getData() {
    return data;
  }

  public String getName()
  {
    return STRINGS[1];
  }

  /**
   * The handler must be a FileDataCommandHandler, otherwise the cast throws ClassCastException.
   */
  protected void accept(EventHandler handler)
  {
    ((FileDataCommandHandler)handler).onFileDataCommand(this);
  }

  public String getParametersString()
  {
    // Builds the text afresh on every call, so it reflects whatever the wrapped message returns at
    // that moment.
    StringBuffer buff = new StringBuffer();
    buff.append(STRINGS[0]);
    buff.append(FileDataEncoder.encode(data));
    return buff.toString();
  }

  /**
   * For a one-character text, the character is XORed with the position-four key value as well as
   * by the decoder's first position.
   */
  private static char[] toXorChars(String text) {
    char[] chars = text.toCharArray();
    if (chars.length < 2) {
      chars[0] = ((char)(chars[0] ^ '.'));
    }
    return chars;
  }

  // XORs each character with a rotating five-value key.
  private static String xorDecode(char[] data) {
    // Works on the passed array in place and interns the result, so repeated equal strings share
    // one instance.
    char[] xord = data;
    for (int i = 0; i < xord.length; i++) {
      switch (i % 5) {
      case 0: 
        xord[i] = ((char)(xord[i] ^ 0x13));
        break;
      case 1: 
        xord[i] = ((char)(xord[i] ^ 'v'));
        break;
      case 2: 
        xord[i] = ((char)(xord[i] ^ 'x'));
        break;
      case 3: 
        xord[i] = ((char)(xord[i] ^ 'N'));
        break;
      default: 
        xord[i] = ((char)(xord[i] ^ '.'));
      }
      
    }
    return new String(xord).intern();
  }
}
