/*
 * Converts a FileDataCommand to and from its text form on a stream. write emits the command name
 * and then the command's data as encoded by FileDataEncoder. read consumes the same two tokens in
 * the same order and rebuilds the command from the decoded CrcMessage. Every token call passes
 * strings[0] as its delimiter argument, so writer and reader stay in step only while both use that
 * entry. The string table is filled once by the static initializer, before any method can read it.
 */
package com.elrorio.inet.ftp;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ftp.protocol.CommandCodec;
import com.elrorio.inet.ftp.protocol.Command;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class FileDataCommandCodec
   implements CommandCodec
{
   /**
    * Index 0 is the delimiter given to every token call, index 1 the name returned by getName, and
    * index 2 the text returned by getHelp.
    */
   private static final String[] strings;
   public String getName()
   {
      return strings[0x1];
   }
   public Class getCommandClass()
   {
      return FileDataCommand.class;
   }
   public String getHelp()
   {
      return strings[0x2];
   }
   public boolean isFeature()
   {
      return true;
   }
   public void write(Command aCommand, OutputStream aOutputStream)
      throws IOException
   {
      FileDataCommand fileDataCommand = (FileDataCommand)aCommand;
      // The name has to come first because read compares the first token with getName before it
      // reads the data.
      TokenStreamUtil.writeToken(getName(), strings[0], false, false, aOutputStream);
      TokenStreamUtil.writeToken(FileDataEncoder.encode(fileDataCommand.getData()), strings[0], false, true, aOutputStream);
   }
   public Command read(ConnectionContext aConnectionContext, InputStream aInputStream)
      throws IOException
   {
      String string = TokenStreamUtil.readToken(aInputStream, false, strings[0]);
      // A first token that differs from the name, ignoring case, makes read return null instead of
      // throwing.
      if(!string.equalsIgnoreCase(getName()))
         return null;
      // Only this read passes true as its flag, matching the true last argument given when the
      // data token is written.
      string = TokenStreamUtil.readToken(aInputStream, true, strings[0]);
      CrcMessage data = FileDataEncoder.decode(string);
      return new FileDataCommand(aConnectionContext, data);
   }
   private static char[] toChars(String aValue)
   {
      char[] chars = aValue.toCharArray();
      if(chars.length < 0x2)
         chars[0x0] ^= 0x2B;
      return chars;
   }
   // Strings are stored XOR-masked with a five-value key.
   private static String decode(char[] aChars)
   {
      for(int idx = 0x0; idx < aChars.length; idx++)
      {
         int key;
         // The position modulo 5 picks the key: position 7 gives 7 % 5 = 2 and is XORed with 44,
         // and position 5 wraps back to 41.
         switch(idx % 0x5)
         {
            case 0x0:
               key = 41;
               break;
            case 0x1:
               key = 55;
               break;
            case 0x2:
               key = 44;
               break;
            case 0x3:
               key = 121;
               break;
            default:
               key = 43;
               break;
         }
         aChars[idx] = (char)(aChars[idx] ^ key);
      }
      // intern returns the pooled instance, so equal decoded texts are the same String object.
      return new String(aChars).intern();
   }
   static
   {
      // Runs once at class load, and the methods index up to 2, so the array needs at least three
      // entries.
      strings = new String[] {
         decode(toChars("")), decode(toChars("")), decode(toChars(""))
      };
   }
}
