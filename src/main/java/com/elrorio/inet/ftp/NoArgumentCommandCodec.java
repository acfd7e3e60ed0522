/*
 * Reads and writes a NoArgumentCommand, which carries no arguments. write asserts that the
 * command's runtime class is exactly NoArgumentCommand and then writes the name. read takes one
 * token and returns a new command only when that token equals the name, ignoring case; otherwise
 * it returns null. All texts come from a four-entry string table that is built once at class load.
 */
package com.elrorio.inet.ftp;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ftp.protocol.CommandCodec;
import com.elrorio.inet.ftp.protocol.Command;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class NoArgumentCommandCodec
   implements CommandCodec
{
   /**
    * Index 0 is the token delimiter, 1 the assertion message, 2 the help text and 3 the name.
    */
   private static final String[] strings;
   public String getName()
   {
      return strings[0x3];
   }
   public Class getCommandClass()
   {
      return NoArgumentCommand.class;
   }
   public String getHelp()
   {
      return strings[0x2];
   }
   public boolean isFeature()
   {
      // Unlike the other codecs in this package, this one reports false here.
      return false;
   }
   public void write(Command aCommand, OutputStream aOutputStream)
      throws IOException
   {
      Class class_ = aCommand.getClass();
      // The assertion requires the exact class, so passing any other Command subtype fails before
      // anything is written.
      Assert.areEqual(class_, getCommandClass(), strings[0x1]);
      TokenStreamUtil.writeToken(getName(), strings[0], false, false, aOutputStream);
   }
   public Command read(ConnectionContext aConnectionContext, InputStream aInputStream)
      throws IOException
   {
      String string = TokenStreamUtil.readToken(aInputStream, false, strings[0]);
      // A mismatch returns null, and a match builds the command without reading any further
      // tokens.
      if(!string.equalsIgnoreCase(getName()))
         return null;
      return new NoArgumentCommand(aConnectionContext);
   }
   private static char[] toChars(String aValue)
   {
      char[] chars = aValue.toCharArray();
      if(chars.length < 0x2)
         chars[0x0] ^= 0x41;
      return chars;
   }
   // Strings are stored XOR-masked with a five-value key.
   private static String decode(char[] aChars)
   {
      for(int idx = 0x0; idx < aChars.length; idx++)
      {
         int key;
         // The position modulo 5 picks the key: position 2 gives 61, and position 6 gives 6 % 5 =
         // 1 and so 116.
         switch(idx % 0x5)
         {
            case 0x0:
               key = 106;
               break;
            case 0x1:
               key = 116;
               break;
            case 0x2:
               key = 61;
               break;
            case 0x3:
               key = 89;
               break;
            default:
               key = 65;
               break;
         }
         aChars[idx] = (char)(aChars[idx] ^ key);
      }
      return new String(aChars).intern();
   }
   static
   {
      // getName reads index 3, so the array must keep four entries.
      strings = new String[] {
         decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars(""))
      };
   }
}
