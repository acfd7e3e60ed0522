/*
 * Codec for a command with no arguments, mapped to SimpleCommand. write emits only the codec name.
 * read accepts the stream's first token when it equals that name, ignoring case, and returns null
 * otherwise.
 */
package com.elrorio.inet.ftp;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ftp.protocol.CommandCodec;
import com.elrorio.inet.ftp.protocol.Command;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class NoArgCommandCodec implements CommandCodec
{
  /**
   * Index 2 is the name, 0 the help text, 1 the third argument of the TokenStreamUtil calls, and 3
   * the assertion message in write.
   */
  private static final String[] STRINGS = new String[] { 
    xorDecode(toXorChars("")),
    xorDecode(toXorChars("")),
    xorDecode(toXorChars("")),
    xorDecode(toXorChars("")) };
  
  public String getName()
  {
    return STRINGS[2];
  }

  public Class getCommandClass()
  {
    return SimpleCommand.class;
  }

  public String getHelp()
  {
    return STRINGS[0];
  }

  public boolean isFeature()
  {
    return true;
  }

  public void write(Command message, OutputStream out) throws IOException
  {
    // Compares classes exactly, so a subclass of SimpleCommand fails this check just as an
    // unrelated command does.
    Assert.areEqual(message.getClass(), getCommandClass(), STRINGS[3]);

    TokenStreamUtil.writeToken(getName(), STRINGS[1], false, false, out);
  }

  public Command read(ConnectionContext context, InputStream in) throws IOException
  {
    String name = TokenStreamUtil.readToken(in, false, STRINGS[1]);
    // Matching ignores case, so any capitalisation of the name yields a new SimpleCommand bound to
    // the given context.
    if (!name.equalsIgnoreCase(getName())) {
      return null;
    }
    return new SimpleCommand(context);
  }

  /**
   * For a one-character text, the character is also XORed with the key the decoder applies at
   * every fifth position.
   */
  private static char[] toXorChars(String text) {
    char[] chars = text.toCharArray();
    if (chars.length < 2) {
      chars[0] = ((char)(chars[0] ^ '!'));
    }
    return chars;
  }

  // XORs each character with a rotating five-value key.
  private static String xorDecode(char[] data) {
    // Decodes in place on the passed array, then interns the result.
    char[] xord = data;
    for (int i = 0; i < xord.length; i++) {
      switch (i % 5) {
      case 0: 
        xord[i] = ((char)(xord[i] ^ 'V'));
        break;
      case 1: 
        xord[i] = ((char)(xord[i] ^ 'L'));
        break;
      case 2: 
        xord[i] = ((char)(xord[i] ^ '}'));
        break;
      case 3: 
        xord[i] = ((char)(xord[i] ^ 'U'));
        break;
      default: 
        xord[i] = ((char)(xord[i] ^ '!'));
      }
      
    }
    return new String(xord).intern();
  }
}
