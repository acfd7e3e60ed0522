/*
 * Adapts a util.net connection to the inet.util Connection interface by forwarding address
 * lookups, close and isClosed to the wrapped connection. Stream access and timeout changes are not
 * supported: setTimeout and both stream getters always throw IOException, and getTimeout always
 * reports 0. Equality and hash code delegate to the wrapped connection, so adapters over equal
 * connections act as equal map keys.
 */
package com.elrorio.inet.mft.subsystems.transport;

import com.elrorio.inet.util.connection.Connection;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ConnectionAdapter implements Connection {

   /**
    * Never null, since the constructor asserts it; every delegating method relies on that.
    */
   private final com.elrorio.util.net.Connection connection;

   public ConnectionAdapter(com.elrorio.util.net.Connection connection) {
      Assert.notNull(connection);
      this.connection = connection;
   }

   /**
    * Re-reads the remote address from the wrapped connection on every call and returns only its
    * host; getRemotePort returns the port.
    */
   public String getRemoteAddress() {
      return connection.getRemoteAddress().getHost();
   }

   public int getRemotePort() {
      return connection.getRemoteAddress().getPort();
   }

   public String getLocalAddress() {
      return connection.getLocalAddress().getHost();
   }

   public int getLocalPort() {
      return connection.getLocalAddress().getPort();
   }

   /**
    * Returns 0 unconditionally, which fits setTimeout always failing.
    */
   public long getTimeout() throws IOException { return 0; }
     
   public void setTimeout(long timeout) throws IOException {
      // Index 0 is the message shared by all three unsupported operations.
      throw new IOException(STRINGS[0x00]);
   }

   public InputStream getInputStream() throws IOException {
      throw new IOException(STRINGS[0x00]);
   }

   public OutputStream getOutputStream() throws IOException {
      throw new IOException(STRINGS[0x00]);
   }

   public void close() { connection.close(); }

   public boolean isClosed() { return connection.isClosed(); }

   @Override
   public boolean equals(Object o) {
      if (this == o) {
         return true;
      }
      // Exact-class check, so a subclass instance never equals a ConnectionAdapter over the same
      // connection.
      if (o == null || getClass() != o.getClass()) {
         return false;
      }

      ConnectionAdapter that = (ConnectionAdapter)o;

      if (!connection.equals(that.connection)) {
         return false;
      }

      return true;
   }

   @Override
   public int hashCode() {
      return connection.hashCode();
   }

   @Override
   public String toString() {
      // Puts the connection's own toString between a constant prefix and a closing brace.
      return STRINGS[0x01] + connection + '}';
   }

   private static final String[] STRINGS = {decode(prepare("")), decode(prepare(""))};

   private static char[] prepare(String s) {
      char[] chars = s.toCharArray();
      if (chars.length < 0x02) chars[0x00] ^= 1;
      return chars;
   }

   // Decodes an embedded string constant with a repeating XOR key.
   private static String decode(char[] c) {
      // XORs each char in place with one of this class's five key chars, chosen by index mod 5,
      // then interns the result.
      int length = c.length, index = 0;
      while ( length > index ) {
         char[] chars = c;
         int pos = index;
         switch (index % 0x05) {
            case 0x00:
               chars[pos] ^= '\016';
               break;
            case 0x01:
               chars[pos] ^= '@';
               break;
            case 0x02:
               chars[pos] ^= '0';
               break;
            case 0x03:
               chars[pos] ^= '\016';
               break;
            default:
               chars[pos] ^= '\001';
               break;
         }
         index++;
      }
      return new String(c).intern();
   }
}
