/*
 * Encodes a ReadRangeEvent as its name followed by the path, start and length tokens, and parses
 * that layout back. The path is the only field written and read with the true flag, so the two
 * directions must keep that pairing. On read, missing trailing tokens decide how the start and the
 * length are filled. All tokens use strings[0] as the delimiter argument.
 */
package com.elrorio.inet.ftp;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ftp.protocol.CommandCodec;
import com.elrorio.inet.ftp.protocol.Command;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class ReadRangeEventCodec implements CommandCodec
{
   /**
    * Index 0 is the delimiter, 1 the name and 2 the help text.
    */
   private static final String[] strings;
   public String getName()
   {
      return strings[0x1];
   }
   public Class getCommandClass()
   {
      return ReadRangeEvent.class;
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
      ReadRangeEvent event = (ReadRangeEvent)aCommand;
      TokenStreamUtil.writeToken(getName(), strings[0x0], false, false, aOutputStream);
      TokenStreamUtil.writeToken(event.getPath(), strings[0x0], true, true, aOutputStream);
      // Start and length are written as their decimal toString forms and parsed back by the
      // Long(String) constructor.
      TokenStreamUtil.writeToken(event.getStart().toString(), strings[0x0], false, true, aOutputStream);
      TokenStreamUtil.writeToken(event.getLength().toString(), strings[0x0], false, true, aOutputStream);
   }
   public Command read(ConnectionContext aConnectionContext, InputStream aInputStream)
      throws IOException
   {
      String string = TokenStreamUtil.readToken(aInputStream, false, strings[0x0]);
      // A first token that differs from the name, ignoring case, makes read return null.
      if(!string.equalsIgnoreCase(getName()))
         return null;
      string = TokenStreamUtil.readToken(aInputStream, true, strings[0x0]);
      String start = TokenStreamUtil.readToken(aInputStream, false, strings[0x0]);
      String length = TokenStreamUtil.readToken(aInputStream, false, strings[0x0]);
      // Two numbers give start and length. A single number is taken as the length, with a null
      // start: "p 100" gives length 100. No numbers leave both null. Non-numeric text throws
      // NumberFormatException.
      if(start != null && length != null)
         return new ReadRangeEvent(aConnectionContext, string, new Long(start), new Long(length));
      else if(start != null)
         return new ReadRangeEvent(aConnectionContext, string, null, new Long(start));
      else
         return new ReadRangeEvent(aConnectionContext, string, null, null);
   }
   private static char[] toChars(String aValue)
   {
      char[] chars = aValue.toCharArray();
      if(chars.length < 0x2)
         chars[0x0] ^= 0x19;
      return chars;
   }
   // Strings are stored XOR-masked with a five-value key.
   private static String decode(char[] aChars)
   {
      for(int idx = 0x0; idx < aChars.length; idx++)
      {
         int key;
         // The position modulo 5 picks the key: position 1 gives 37, and position 6 gives it
         // again.
         switch(idx % 0x5)
         {
            case 0x0:
               key = 29;
               break;
            case 0x1:
               key = 37;
               break;
            case 0x2:
               key = 64;
               break;
            case 0x3:
               key = 63;
               break;
            default:
               key = 25;
               break;
         }
         aChars[idx] = (char)(aChars[idx] ^ key);
      }
      return new String(aChars).intern();
   }
   static
   {
      strings = new String[] {
         decode(toChars("")), decode(toChars("")), decode(toChars(""))
      };
   }
}
