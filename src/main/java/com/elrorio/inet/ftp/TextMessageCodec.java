/*
 * Reads and writes the TextMessage command as two tokens, its name and its argument, and reports
 * it as a feature. The name, the help text and the setting handed to TokenStreamUtil on both sides
 * come from a table decoded once at class load.
 */
package com.elrorio.inet.ftp;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ftp.protocol.CommandCodec;
import com.elrorio.inet.ftp.protocol.Command;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class TextMessageCodec implements CommandCodec
{
  /**
   * Entry 0 is the TokenStreamUtil setting, 1 the command name and 2 the help text.
   */
  private static final String[] STRINGS = new String[] { 
    xorDecode(toXorChars("")),
    xorDecode(toXorChars("")),
    xorDecode(toXorChars("")) };
  
  public String getName()
  {
    return STRINGS[1];
  }

  public Class getCommandClass()
  {
    return TextMessage.class;
  }

  public String getHelp()
  {
    return STRINGS[2];
  }

  public boolean isFeature()
  {
    return true;
  }

  public void write(Command message, OutputStream out) throws IOException
  {
    TextMessage textMessage = (TextMessage)message;
    TokenStreamUtil.writeToken(getName(), STRINGS[0], false, false, out);
    TokenStreamUtil.writeToken(textMessage.getArgument(), STRINGS[0], false, true, out);
  }

  public Command read(ConnectionContext context, InputStream in) throws IOException
  {
    String name = TokenStreamUtil.readToken(in, false, STRINGS[0]);
    // Case is ignored; a different name returns null and leaves the argument unread.
    if (!name.equalsIgnoreCase(getName())) {
      return null;
    }
    String arg = TokenStreamUtil.readToken(in, true, STRINGS[0]);
    return new TextMessage(context, arg);
  }

  private static char[] toXorChars(String text) {
    char[] chars = text.toCharArray();
    if (chars.length < 2) {
      chars[0] = ((char)(chars[0] ^ 0xC));
    }
    return chars;
  }

  // XORs each character with a rotating five-value key.
  private static String xorDecode(char[] data) {
    char[] xord = data;
    for (int i = 0; i < xord.length; i++) {
      switch (i % 5) {
      case 0: 
        xord[i] = ((char)(xord[i] ^ '}'));
        break;
      case 1: 
        xord[i] = ((char)(xord[i] ^ '4'));
        break;
      case 2: 
        xord[i] = ((char)(xord[i] ^ 0x18));
        break;
      case 3: 
        xord[i] = ((char)(xord[i] ^ 0x1));
        break;
      default: 
        xord[i] = ((char)(xord[i] ^ 0xC));
      }
      
    }
    // The array is changed in place, and interning lets equal entries share one instance.
    return new String(xord).intern();
  }
}
