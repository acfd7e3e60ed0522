/*
 * Codec for a command carrying one free-text argument, mapped to TextCommand. write emits the
 * codec name, then the text. read returns null when the first token is not that name, ignoring
 * case; otherwise it wraps the next token as the text.
 */
package com.elrorio.inet.ftp;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ftp.protocol.CommandCodec;
import com.elrorio.inet.ftp.protocol.Command;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class StringArgCommandCodec implements CommandCodec
{
  /**
   * Index 0 is the name, 1 the help text and 2 the third argument of every TokenStreamUtil call.
   */
  private static final String[] STRINGS = new String[] { 
    xorDecode(toXorChars("")),
    xorDecode(toXorChars("")),
    xorDecode(toXorChars("")) };
  
  public String getName()
  {
    return STRINGS[0];
  }

  public Class getCommandClass()
  {
    return TextCommand.class;
  }

  public String getHelp()
  {
    return STRINGS[1];
  }

  public boolean isFeature()
  {
    return true;
  }

  public void write(Command message, OutputStream out) throws IOException
  {
    // Casts without a class check, so a command that is not a TextCommand throws
    // ClassCastException.
    TextCommand textCommand = (TextCommand)message;
    TokenStreamUtil.writeToken(getName(), STRINGS[2], false, false, out);
    TokenStreamUtil.writeToken(textCommand.getText(), STRINGS[2], false, true, out);
  }

  public Command read(ConnectionContext context, InputStream in) throws IOException
  {
    String name = TokenStreamUtil.readToken(in, false, STRINGS[2]);
    if (!name.equalsIgnoreCase(getName())) {
      return null;
    }
    // Read with the flag true, as the command's final token, the same way the other codecs read
    // their last argument.
    String text = TokenStreamUtil.readToken(in, true, STRINGS[2]);
    return new TextCommand(context, text);
  }

  /**
   * For a one-character text, the character is also XORed with the decoder's fifth-position key.
   */
  private static char[] toXorChars(String text) {
    char[] chars = text.toCharArray();
    if (chars.length < 2) {
      chars[0] = ((char)(chars[0] ^ '<'));
    }
    return chars;
  }

  // XORs each character with a rotating five-value key.
  private static String xorDecode(char[] data) {
    // Decodes in place on the given array and interns the result.
    char[] xord = data;
    for (int i = 0; i < xord.length; i++) {
      switch (i % 5) {
      case 0: 
        xord[i] = ((char)(xord[i] ^ 'u'));
        break;
      case 1: 
        xord[i] = ((char)(xord[i] ^ 'N'));
        break;
      case 2: 
        xord[i] = ((char)(xord[i] ^ '"'));
        break;
      case 3: 
        xord[i] = ((char)(xord[i] ^ '5'));
        break;
      default: 
        xord[i] = ((char)(xord[i] ^ '<'));
      }
      
    }
    return new String(xord).intern();
  }
}
