/*
 * Records the end of a user's session on a transport, holding the session id and the account
 * alongside the addresses kept by the base class. The constructor accepts a null account, in which
 * case the three name getters return empty strings and getAccount returns null. Handlers receive
 * the event through accept, which casts them to the nested Handler interface.
 */
package com.elrorio.inet.mft.transport.events;

import com.elrorio.inet.vfs.Account;
import com.elrorio.util.Resources;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;
import com.elrorio.util.net.TransportAddress;

public class UserLogoutEvent
   extends AbstractTransportEvent
{

   private final String sessionid;
   private final Account account;

   /**
    * Builds a new Resources on every call from the third entry of the string table.
    */
   public static Resources getHelp()
   {
      return new Resources(encodedStrings[2]);
   }

   public UserLogoutEvent(EventContext ctx, TransportAddress localAddress, TransportAddress remoteAddress, String sessionid, Account account)
   {
      super(ctx, localAddress, remoteAddress);
      this.sessionid = sessionid;
      this.account = account;
   }

   public String getUsername()
   {
      // Login name from the account, or an empty string when no account was given.
      return account != null ? account.getLogin() : "";
   }

   public String getUsernameEmail()
   {
      return account != null ? account.getEmailAddress() : "";
   }

   public String getUsernameName()
   {
      return account != null ? account.getUsername() : "";
   }

   public String getSessionid()
   {
      return sessionid;
   }

   public Account getAccount()
   {
      return account;
   }

   @Override
   public String toString()
   {
      final StringBuilder sb = new StringBuilder();
      // Only the session id and the account are written; null values print as null.
      sb.append(encodedStrings[0]).append(sessionid).append('\'');
      sb.append(encodedStrings[1]).append(account);
      sb.append('}');
      return sb.toString();
   }

   /**
    * A handler that is not a UserLogoutEvent.Handler makes this cast throw ClassCastException.
    */
   @Override
   protected void accept(EventHandler handler)
   {
      ((UserLogoutEvent.Handler)handler).handle(this);
   }

   public interface Handler extends EventHandler
   {

      void handle(UserLogoutEvent event);
   }

   // --- Encoded Strings ---

   private static final String[] encodedStrings = {
      decode(toXorChars("")),
      decode(toXorChars("")),
      decode(toXorChars(""))
   };

   private static char[] toXorChars(String str)
   {
      char[] chars = str.toCharArray();
      if (chars.length < 2)
      {
         chars[0] ^= 0x74;
      }
      return chars;
   }

   private static String decode(char[] cs)
   {
      char[] decoded = cs;
      int length = (cs).length;
      // The key for each char depends on its index modulo 5, so a 6-char array uses the case 0 key
      // at indices 0 and 5.
      for (int i = 0; i < length; ++i)
      {
         char c = decoded[i];
         char xor = 0;
         switch (i % 5)
         {
            case 0:
               xor = 0x5E;
               break;
            case 1:
               xor = 0x1F;
               break;
            case 2:
               xor = 0x27;
               break;
            case 3:
               xor = 0x50;
               break;
            default:
               xor = 0x74;
         }
         decoded[i] = (char) (c ^ xor);
      }
      return new String(decoded).intern();
   }
}
