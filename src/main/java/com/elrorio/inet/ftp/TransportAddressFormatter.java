/*
 * Encodes a TransportAddress for TransportAddressCodec2 as pipe-separated fields, and parses the
 * port back from the fourth field. Any exception in either direction is wrapped in
 * AddressException.
 */
package com.elrorio.inet.ftp;

import com.elrorio.util.StringTools;
import com.elrorio.util.net.TransportAddress;

public class TransportAddressFormatter implements TransportAddressCodec2
{
   private static final String separator = "|";
   // Writes only the port, leaving the protocol and host fields empty.
   public String format(TransportAddress aTransportAddress) throws AddressException
   {
      try
      {
         StringBuffer buf;
         buf = new StringBuffer();
         buf.append("|");
         buf.append("|");
         buf.append("|");
         // A port of 2121 produces "|||2121|".
         buf.append(aTransportAddress.getPort());
         buf.append("|");
         return buf.toString();
      }
      catch(Exception exception)
      {
         throw new AddressException(exception);
      }
   }
   public TransportAddress parse(String aAddress) throws AddressException
   {
      try
      {
         // Fields are counted from zero, so index 3 is the field after the third pipe, where
         // format puts the port.
         String parts[] = StringTools.split(aAddress, "|", true);
         // The host always comes back empty, so only the port survives a format and parse round
         // trip.
         return new TransportAddress("", Integer.parseInt(parts[0x3]));
      }
      catch(Exception exception)
      {
         throw new AddressException(exception);
      }
   }
}
