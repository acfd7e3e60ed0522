/*
 * Holds two separate address encodings. The static format and parse work on PortAddress values
 * that may include a reply code and a four-octet address; parse falls back to caller-supplied
 * defaults when either of these fields is empty. The instance methods implement
 * TransportAddressCodec2 with comma-separated decimal octets followed by the port split into a
 * high byte and a low byte. They wrap any failure in AddressException.
 */
package com.elrorio.inet.ftp;

import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;
import com.elrorio.util.net.TransportAddress;

public final class PortAddressCodec
   implements TransportAddressCodec2
{
   private static final String prefix = "";
   private static final String suffix = "";
   private static final int addressLength = 0x4;
   /**
    * Index 0 is the message for the field-count assertion in parse, and index 1 the message for
    * the octet-count assertion.
    */
   private static final String[] strings;
   public static String format(PortAddress aPortAddress, boolean aShowPrefix, boolean aShowAddress)
   {
      byte[] address;
      int port;
      StringBuffer buf;
      address = aPortAddress.getAddress();
      port = aPortAddress.getPort();
      buf = new StringBuffer();
      buf.append("");
      // The reply code is written only on request, and the address only when aShowAddress is set.
      if(aShowPrefix)
         buf.append(aPortAddress.getReplyCode());
      buf.append("");
      if(aShowAddress)
         for(int idx = 0x0; idx < address.length; idx++)
         {
            if(idx > 0x0)
               buf.append("");
            // Masking with 0xFF prints each byte as unsigned, so a stored byte of -64 prints as
            // 192.
            buf.append(address[idx] & 0xFF);
         }
      buf.append("");
      buf.append(port);
      buf.append("");
      return buf.toString();
   }
   public static PortAddress parse(String aValue, ReplyCode aDefaultCode, byte[] aDefaultAddress)
   {
      int port;
      byte[] address;
      String[] array = StringTools.split(aValue, "", true);
      // At least four fields are required, because fields 1 to 3 are read below.
      Assert.greaterOrEqual(array.length, 0x4L, strings[0x0]);
      ReplyCode replyCode;
      // An empty field 1 takes aDefaultCode, which must not be null once chosen.
      if(array[0x1].length() > 0x0)
         replyCode = ReplyCode.fromValue(array[0x1]);
      else
         replyCode = aDefaultCode;
      Assert.notNull(replyCode);
      if(array[0x2].length() > 0x0)
      {
         address = new byte[0x4];
         String[] octets = StringTools.split(array[0x2], "", false);
         Assert.areEqual(octets.length, 0x4L, strings[0x1]);
         for(int idx = 0x0; idx < address.length; idx++)
            address[idx] = (byte)Integer.parseInt(octets[idx]);
      }
      else
         address = aDefaultAddress;
      Assert.notNull(address);
      port = Integer.parseInt(array[0x3]);
      return new PortAddress(address, port, replyCode);
   }
   /**
    * Separates every octet and the two port bytes, both in format and in parse.
    */
   private static final String SEPARATOR = ",";

   public String format(TransportAddress address)
      throws AddressException
   {
      try
      {
         // The address contributes as many octets as getAddress returns, each followed by a comma.
         byte[] b = address.asInetAddress().getAddress();
         StringBuffer sb = new StringBuffer();
         for(int index = 0x0; index < b.length; index++)
         {
            sb.append(b[index] & 0xFF);
            sb.append(SEPARATOR);
         }
         int p = address.getPort();
         sb.append((p >> 0x8) & 0xFF);
         sb.append(SEPARATOR);
         sb.append(p & 0xFF);
         return sb.toString();
      }
      catch(Exception e)
      {
         throw new AddressException(e);
      }
   }
   public TransportAddress parse(String text)
      throws AddressException
   {
      try
      {
         String[] a = text.split(SEPARATOR);
         // With fewer than two fields the array size is negative, and that exception becomes an
         // AddressException below.
         String[] a1 = new String[a.length - 0x2];
         System.arraycopy(a, 0x0, a1, 0x0, a1.length);
         int p = (Integer.parseInt(a[a.length - 0x2]) << 0x8)
            | Integer.parseInt(a[a.length - 0x1]);
         return new TransportAddress(StringTools.combine(".", a1), p);
      }
      catch(Exception e)
      {
         throw new AddressException(e);
      }
   }
   public PortAddressCodec()
   {
   }
   private static char[] toChars(String aValue)
   {
      char[] chars = aValue.toCharArray();
      if(chars.length < 0x2)
         chars[0x0] ^= 0x27;
      return chars;
   }
   // Strings are stored XOR-masked with a five-value key.
   private static String decode(char[] aChars)
   {
      for(int idx = 0x0; idx < aChars.length; idx++)
      {
         int key;
         // The position modulo 5 picks the key: position 2 gives 34, and position 7 gives it
         // again.
         switch(idx % 0x5)
         {
            case 0x0:
               key = 127;
               break;
            case 0x1:
               key = 125;
               break;
            case 0x2:
               key = 34;
               break;
            case 0x3:
               key = 17;
               break;
            default:
               key = 39;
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
