/*
 * Adapts one HTTP request to the Connection interface: the local and remote address and port are
 * copied from the request when the object is built and never change. There are no streams or
 * timeout, so those four methods throw IOException. An HttpSession can be attached later through
 * setHttpSession, as WebSession.valueBound does, and close marks the connection closed and then
 * invalidates that session.
 */
package com.elrorio.inet.mft.transport.web;

import com.elrorio.inet.util.connection.Connection;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class WebConnection
   implements Connection
{

   private final String localAddress;
   private final int localPort;
   private final String remoteAddress;
   private final int remotePort;

   /**
    * Null until setHttpSession is called, and reset to null before the session is invalidated.
    */
   private HttpSession httpSession;
   private boolean closed;

   public WebConnection(HttpServletRequest request)
   {
      this.localAddress = request.getLocalAddr();
      this.localPort = request.getLocalPort();
      this.remoteAddress = request.getRemoteAddr();
      this.remotePort = request.getRemotePort();
   }

   public String getRemoteAddress()
   {
      return remoteAddress;
   }

   public int getRemotePort()
   {
      return remotePort;
   }

   public String getLocalAddress()
   {
      return localAddress;
   }

   public int getLocalPort()
   {
      return localPort;
   }

   public long getTimeout()
      throws IOException
   {
      // Throws on every call; callers must not rely on a timeout for web connections.
      throw new IOException(encodedStrings[0]);
   }

   public void setTimeout(long timeout)
      throws IOException
   {
      throw new IOException(encodedStrings[0]);
   }

   public InputStream getInputStream()
      throws IOException
   {
      throw new IOException(encodedStrings[0]);
   }

   public OutputStream getOutputStream()
      throws IOException
   {
      throw new IOException(encodedStrings[0]);
   }

   public void setHttpSession(HttpSession httpSession)
   {
      this.httpSession = httpSession;
   }

   public void invalidateHttpSession()
   {
      if (this.httpSession != null)
      {
         // The field is cleared before invalidate runs because invalidating a servlet session
         // unbinds its attributes, which can call WebSession.valueUnbound and so this method
         // again; that nested call then finds null and returns.
         HttpSession hs = this.httpSession;

         // --- break dependency first ---

         this.httpSession = null;

         try
         {
            hs.invalidate();
         }
         catch (IllegalStateException e)
         {
            // --- already invalidated ---
         }
      }
   }

   public void close()
   {
      // The flag is set first, so isClosed is already true when any unbind callback triggered by
      // the invalidation runs.
      this.closed = true;
      invalidateHttpSession();
   }

   public boolean isClosed()
   {
      return closed;
   }

   @Override
   public String toString()
   {
      final StringBuilder sb = new StringBuilder();
      // Addresses are quoted; ports and the closed flag are written bare.
      sb.append(encodedStrings[4]).append(localAddress).append('\'');
      sb.append(encodedStrings[5]).append(localPort);
      sb.append(encodedStrings[3]).append(remoteAddress).append('\'');
      sb.append(encodedStrings[1]).append(remotePort);
      sb.append(encodedStrings[2]).append(closed);
      sb.append('}');
      return sb.toString();
   }

   // --- Encoded Strings ---

   private static final String[] encodedStrings = {
      unscramble(prepareChars("")),
      unscramble(prepareChars("")),
      unscramble(prepareChars("")),
      unscramble(prepareChars("")),
      unscramble(prepareChars("")),
      unscramble(prepareChars(""))
   };

   private static char[] prepareChars(String str)
   {
      char[] chars = str.toCharArray();
      if (chars.length < 2)
      {
         chars[0] ^= 0x23;
      }
      return chars;
   }

   private static String unscramble(char[] cs)
   {
      char[] unscrambled = cs;
      int length = (cs).length;
      // Each char is XORed in place with a key chosen by its index modulo 5, so a 3-char input
      // uses only the first three keys.
      for (int i = 0; i < length; ++i)
      {
         char c = unscrambled[i];
         char key = 0;
         switch (i % 5)
         {
            case 0:
               key = 0x17;
               break;
            case 1:
               key = 0x55;
               break;
            case 2:
               key = 0x20;
               break;
            case 3:
               key = 0x52;
               break;
            default:
               key = 0x23;
         }
         unscrambled[i] = (char) (c ^ key);
      }
      return new String(unscrambled).intern();
   }
}
