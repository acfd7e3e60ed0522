package com.elrorio.inet.ftp;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ftp.command.CommandCodec;
import com.elrorio.inet.ftp.command.Command;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class EmptyCommandCodec
   implements CommandCodec
{
   private static final String[] strings;
   public String getTag()
   {
      return strings[0x0];
   }
   public Class getType()
   {
      return EmptyCommand.class;
   }
   public String getEndTag()
   {
      return strings[0x2];
   }
   public boolean isStructured()
   {
      return true;
   }
   public void write(Command aCommand, OutputStream aOutputStream)
      throws IOException
   {
      Class class_ = aCommand.getClass();
      Assert.areEqual(class_, getType(), strings[0x3]);
      TokenStreamUtil.writeToken(getTag(), strings[0x1], false, false, aOutputStream);
   }
   public Command read(ConnectionContext aConnectionContext, InputStream aInputStream)
      throws IOException
   {
      String string = TokenStreamUtil.readToken(aInputStream, true, strings[0x1]);
      if(!string.equalsIgnoreCase(getTag()))
         return null;
      return new EmptyCommand(aConnectionContext);
   }
   private static char[] toChars(String aValue)
   {
      char[] chars = aValue.toCharArray();
      if(chars.length < 0x2)
         chars[0x0] ^= 0x15;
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
               key = 60;
               break;
            case 0x1:
               key = 11;
               break;
            case 0x2:
               key = 68;
               break;
            case 0x3:
               key = 118;
               break;
            default:
               key = 21;
               break;
         }
         aChars[idx] = (char)(aChars[idx] ^ key);
      }
      return new String(aChars).intern();
   }
   static
   {
      strings = new String[] {
         decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars(""))
      };
   }
}
