/*
 * Reads and writes a NoArgMessage, a command made up of its name alone. write first asserts that
 * the command's runtime class is exactly NoArgMessage and then emits the name token. read takes
 * one token and builds a NoArgMessage only if that token equals the name, ignoring case; otherwise
 * it returns null. The name, help text, assertion message and delimiter all come from a string
 * table that the static initializer fills once.
 */
package com.elrorio.inet.ftp;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ftp.protocol.CommandCodec;
import com.elrorio.inet.ftp.protocol.Command;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class NoArgMessageCodec
   implements CommandCodec
{
   /**
    * Index 0 is the help text, 1 the name, 2 the assertion message and 3 the token delimiter, an
    * order that differs from the sibling codecs.
    */
   private static final String[] strings;
   public String getName()
   {
      return strings[0x1];
   }
   public Class getCommandClass()
   {
      return NoArgMessage.class;
   }
   public String getHelp()
   {
      return strings[0x0];
   }
   public boolean isFeature()
   {
      return true;
   }
   public void write(Command aCommand, OutputStream aOutputStream)
      throws IOException
   {
      Class class_ = aCommand.getClass();
      // The check is exact class equality, so a subclass of NoArgMessage fails it, while
      // FileDataCommandCodec only casts.
      Assert.areEqual(class_, getCommandClass(), strings[0x2]);
      TokenStreamUtil.writeToken(getName(), strings[0x3], false, false, aOutputStream);
   }
   public Command read(ConnectionContext aConnectionContext, InputStream aInputStream)
      throws IOException
   {
      String string = TokenStreamUtil.readToken(aInputStream, false, strings[0x3]);
      // No argument tokens follow, so a matching name alone is enough to build the command.
      if(!string.equalsIgnoreCase(getName()))
         return null;
      return new NoArgMessage(aConnectionContext);
   }
   private static char[] toChars(String aValue)
   {
      char[] chars = aValue.toCharArray();
      if(chars.length < 0x2)
         chars[0x0] ^= 0x53;
      return chars;
   }
   // Strings are stored XOR-masked with a five-value key.
   private static String decode(char[] aChars)
   {
      for(int idx = 0x0; idx < aChars.length; idx++)
      {
         int key;
         // The position modulo 5 picks the key: position 3 gives 59, and position 5 wraps back to
         // 103.
         switch(idx % 0x5)
         {
            case 0x0:
               key = 103;
               break;
            case 0x1:
               key = 102;
               break;
            case 0x2:
               key = 18;
               break;
            case 0x3:
               key = 59;
               break;
            default:
               key = 83;
               break;
         }
         aChars[idx] = (char)(aChars[idx] ^ key);
      }
      return new String(aChars).intern();
   }
   static
   {
      // Four entries are required, because write and read both use index 3.
      strings = new String[] {
         decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars(""))
      };
   }
}
