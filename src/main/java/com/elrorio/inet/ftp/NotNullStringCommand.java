/*
 * Command that holds one string value; the constructor refuses only null, through Assert.notNull.
 * getName and the prefix used by getParametersString come from a two-entry string table that is
 * built at class load. accept delivers the command by casting the handler it is given to
 * NotNullStringCommandHandler and calling onNotNullStringCommand.
 */
package com.elrorio.inet.ftp;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ftp.protocol.Command;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public final class NotNullStringCommand extends Command
{
   /**
    * Set once in the constructor and never changed, so getValue always returns the constructor
    * argument.
    */
   private final String value;
   private static final String[] strings;
   public NotNullStringCommand(ConnectionContext aConnectionContext, String aValue)
   {
      super(aConnectionContext);
      Assert.notNull(aValue);
      value = aValue;
   }
   public String getValue()
   {
      return value;
   }
   @Override
   public String getName()
   {
      return strings[0x0];
   }
   @Override
   public String getParametersString()
   {
      // The result is strings[1] followed directly by the value, with no separator added here.
      StringBuffer buf = new StringBuffer();
      buf.append(strings[0x1]).append(value);
      return buf.toString();
   }
   @Override
   protected void accept(EventHandler aEventHandler)
   {
      // If the handler does not implement NotNullStringCommandHandler, the cast throws
      // ClassCastException.
      NotNullStringCommandHandler handler = (NotNullStringCommandHandler)aEventHandler;
      handler.onNotNullStringCommand(this);
   }
   private static char[] toChars(String aValue)
   {
      char[] chars = aValue.toCharArray();
      if(chars.length < 0x2)
         chars[0x0] ^= 0x5B;
      return chars;
   }
   // Strings are stored XOR-masked with a five-value key.
   private static String decode(char[] aChars)
   {
      for(int idx = 0x0; idx < aChars.length; idx++)
      {
         int key;
         // The position modulo 5 picks the key, and positions 1 and 3 share the same key, 106.
         switch(idx % 0x5)
         {
            case 0x0:
               key = 15;
               break;
            case 0x1:
               key = 106;
               break;
            case 0x2:
               key = 51;
               break;
            case 0x3:
               key = 106;
               break;
            default:
               key = 91;
               break;
         }
         aChars[idx] = (char)(aChars[idx] ^ key);
      }
      return new String(aChars).intern();
   }
   static
   {
      // Index 0 serves getName and index 1 serves getParametersString.
      strings = new String[] {
         decode(toChars("")), decode(toChars(""))
      };
   }
}
