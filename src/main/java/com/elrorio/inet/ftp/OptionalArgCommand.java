/*
 * A command that holds a parameter and an argument, where the argument may be omitted, and
 * dispatches to an OptionalArgCommandHandler. The parameters string lists the argument before the
 * parameter, each after its own fixed prefix.
 */
package com.elrorio.inet.ftp;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ftp.protocol.Command;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public final class OptionalArgCommand extends Command
{
  private final String argument;
  private final String parameter;
  private static final String[] STRINGS = new String[] { 
    xorDecode(toXorChars("")),
    xorDecode(toXorChars("")),
    xorDecode(toXorChars("")) };
  
  /**
   * Both strings must be non-null. The argument comes third here but first in getParametersString.
   */
  public OptionalArgCommand(ConnectionContext context, String parameter, String argument)
  {
    super(context);
    Assert.notNull(argument);
    this.argument = argument;
    Assert.notNull(parameter);
    this.parameter = parameter;
  }

  /**
   * Omitting the argument stores a zero-length one, so getArgument never returns null.
   */
  public OptionalArgCommand(ConnectionContext context, String parameter) {
    this(context, parameter, "");
  }

  public String getArgument() {
    return argument;
  }

  public String getParameter() {
    return parameter;
  }

  public String getName()
  {
    return STRINGS[2];
  }

  /**
   * The handler must be an OptionalArgCommandHandler, or the cast throws ClassCastException.
   */
  protected void accept(EventHandler handler)
  {
    ((OptionalArgCommandHandler)handler).handle(this);
  }

  public String getParametersString()
  {
    // For parameter P and argument A, the result is STRINGS[0], then A, then STRINGS[1], then P.
    StringBuffer buff = new StringBuffer();
    buff.append(STRINGS[0]);
    buff.append(argument);
    buff.append(STRINGS[1]);
    buff.append(parameter);
    return buff.toString();
  }

  /**
   * For a one-character text, the character is also XORed with the decoder's fifth-position key.
   */
  private static char[] toXorChars(String text) {
    char[] chars = text.toCharArray();
    if (chars.length < 2) {
      chars[0] = ((char)(chars[0] ^ 'd'));
    }
    return chars;
  }

  // XORs each character with a rotating five-value key.
  private static String xorDecode(char[] data) {
    // Decodes the caller's array in place and interns the result.
    char[] xord = data;
    for (int i = 0; i < xord.length; i++) {
      switch (i % 5) {
      case 0: 
        xord[i] = ((char)(xord[i] ^ 'V'));
        break;
      case 1: 
        xord[i] = ((char)(xord[i] ^ 0x1C));
        break;
      case 2: 
        xord[i] = ((char)(xord[i] ^ '4'));
        break;
      case 3: 
        xord[i] = ((char)(xord[i] ^ '|'));
        break;
      default: 
        xord[i] = ((char)(xord[i] ^ 'd'));
      }
      
    }
    return new String(xord).intern();
  }
}
