/*
 * Command carrying one string value that the constructor checks with Assert.isValidString. getName
 * returns strings[1], and getParametersString puts strings[0] in front of the value. accept hands
 * the command to the handleRenameFrom method of a PlainStringCommandHandler.
 */
package com.elrorio.inet.ftp;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ftp.protocol.Command;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public final class PlainStringCommand extends Command
{
   /**
    * Assigned once after validation and never changed.
    */
   private final String value;
   private static final String[] strings;
   public PlainStringCommand(ConnectionContext aConnectionContext, String aValue)
   {
      super(aConnectionContext);
      Assert.isValidString(aValue);
      value = aValue;
   }
   public String getValue()
   {
      return value;
   }
   @Override
   public String getName()
   {
      return strings[0x1];
   }
   @Override
   public String getParametersString()
   {
      StringBuffer buf = new StringBuffer();
      // The prefix and the value are joined directly, with no separator added between them.
      buf.append(strings[0x0]).append(value);
      return buf.toString();
   }
   @Override
   protected void accept(EventHandler aEventHandler)
   {
      // A handler that is not a PlainStringCommandHandler makes this cast throw
      // ClassCastException.
      PlainStringCommandHandler handler = (PlainStringCommandHandler)aEventHandler;
      handler.handleRenameFrom(this);
   }
   private static char[] toChars(String aValue)
   {
      char[] chars = aValue.toCharArray();
      if(chars.length < 0x2)
         chars[0x0] ^= 0x40;
      return chars;
   }
   // Strings are stored XOR-masked with a five-value key.
   private static String decode(char[] aChars)
   {
      for(int idx = 0x0; idx < aChars.length; idx++)
      {
         int key;
         // The position modulo 5 picks the key: position 0 gives 23, and position 5 wraps back to
         // 23.
         switch(idx % 0x5)
         {
            case 0x0:
               key = 23;
               break;
            case 0x1:
               key = 7;
               break;
            case 0x2:
               key = 92;
               break;
            case 0x3:
               key = 28;
               break;
            default:
               key = 64;
               break;
         }
         aChars[idx] = (char)(aChars[idx] ^ key);
      }
      return new String(aChars).intern();
   }
   static
   {
      // Index 0 is the parameter prefix and index 1 the name.
      strings = new String[] {
         decode(toChars("")), decode(toChars(""))
      };
   }
}
