package com.elrorio.inet.ftp;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ftp.command.Command;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public final class UpperCaseCommand extends Command
{
   private final String value;
   private static final String[] strings;
   public UpperCaseCommand(ConnectionContext aConnectionContext, String aValue)
   {
      super(aConnectionContext);
      Assert.notNull(aValue);
      value = aValue.toUpperCase();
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
      StringBuffer buf = new StringBuffer();
      buf.append(strings[0x1]).append(value);
      return buf.toString();
   }
   @Override
   protected void accept(EventHandler aEventHandler)
   {
      DialogCallback handler = (DialogCallback)aEventHandler;
      handler.onUpperCaseCommand(this);
   }
   private static char[] toChars(String aValue)
   {
      char[] chars = aValue.toCharArray();
      if(chars.length < 0x2)
         chars[0x0] ^= 0x12;
      return chars;
   }
   // Strings are stored XOR-masked with a five-value key.
   private static String decode(char[] aChars)
   {
      for(int idx = 0x0; idx < aChars.length; idx++)
      {
         int key;
         switch(idx % 0x5)
         {
            case 0x0:
               key = 100;
               break;
            case 0x1:
               key = 63;
               break;
            case 0x2:
               key = 52;
               break;
            case 0x3:
               key = 62;
               break;
            default:
               key = 18;
               break;
         }
         aChars[idx] = (char)(aChars[idx] ^ key);
      }
      return new String(aChars).intern();
   }
   static
   {
      strings = new String[] {
         decode(toChars("")), decode(toChars(""))
      };
   }
}
