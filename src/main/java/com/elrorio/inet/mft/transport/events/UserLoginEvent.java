/*
 * Records one login attempt on a transport, successful or not, as an event that holds the local
 * and remote addresses from the base class plus the login name, session id, account and message.
 * The success and failure factories fill the constructor's fields differently, and the
 * account-based getters return empty strings when no account is held. Dispatch goes through
 * accept, which casts the handler to the nested Handler interface and calls it with this event.
 */
package com.elrorio.inet.mft.transport.events;

import com.elrorio.inet.vfs.Account;
import com.elrorio.util.Resources;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;
import com.elrorio.util.net.TransportAddress;

public class UserLoginEvent
   extends AbstractTransportEvent
{

   /**
    * Login name as given; on success it is copied from the account's login.
    */
   private final String username;
   private final String sessionid;
   private final Account account;
   private final boolean success;
   private final String message;

   /**
    * Builds a new Resources on every call from the first entry of the class's string table.
    */
   public static Resources getHelp()
   {
      return new Resources(encodedStrings[0]);
   }

   /**
    * Session id and account come from the caller and the message is left null; account must not be
    * null, since its login is read here.
    */
   public static UserLoginEvent success(EventContext ctx, TransportAddress localAddress, TransportAddress remoteAddress, String sessionid, Account account)
   {
      return new UserLoginEvent(ctx, localAddress, remoteAddress, account.getLogin(), sessionid, account, true, null);
   }

   public static UserLoginEvent failure(EventContext ctx, TransportAddress localAddress, TransportAddress remoteAddress, String username, String message)
   {
      // The session id is set to an empty string and the account to null, so getUsernameEmail and
      // getUsernameName return empty strings for failed attempts.
      return new UserLoginEvent(ctx, localAddress, remoteAddress, username, "", null, false, message);
   }

   public UserLoginEvent(EventContext ctx, TransportAddress localAddress, TransportAddress remoteAddress, String username, String sessionid, Account account, boolean success, String message)
   {
      super(ctx, localAddress, remoteAddress);
      this.username = username;
      this.sessionid = sessionid;
      this.account = account;
      this.success = success;
      this.message = message;
   }

   public String getSessionid()
   {
      return sessionid;
   }

   public String getUsername()
   {
      return username;
   }

   public String getUsernameEmail()
   {
      return account != null ? account.getEmailAddress() : "";
   }

   public String getUsernameName()
   {
      return account != null ? account.getUsername() : "";
   }

   public boolean isSuccess()
   {
      return success;
   }

   public String getMessage()
   {
      return message;
   }

   @Override
   public String toString()
   {
      final StringBuilder sb = new StringBuilder();
      sb.append(encodedStrings[4]);
      sb.append(username);
      sb.append('\'');
      sb.append(encodedStrings[5]).append(sessionid).append('\'');
      // StringBuilder writes a null account or message as null, for example the message of any
      // event made by success.
      sb.append(encodedStrings[3]).append(account);
      sb.append(encodedStrings[2]).append(success);
      sb.append(encodedStrings[1]).append(message).append('\'');
      sb.append('}');
      return sb.toString();
   }

   /**
    * Throws ClassCastException if the handler does not implement UserLoginEvent.Handler.
    */
   @Override
   protected void accept(EventHandler handler)
   {
      ((UserLoginEvent.Handler)handler).handle(this);
   }

   public interface Handler extends EventHandler
   {

      void handle(UserLoginEvent event);
   }

   // --- Encoded Strings ---

   private static final String[] encodedStrings = {
      decode(toXorChars("")),
      decode(toXorChars("")),
      decode(toXorChars("")),
      decode(toXorChars("")),
      decode(toXorChars("")),
      decode(toXorChars(""))
   };

   private static char[] toXorChars(String str)
   {
      char[] chars = str.toCharArray();
      if (chars.length < 2)
      {
         chars[0] ^= 0x6D;
      }
      return chars;
   }

   private static String decode(char[] cs)
   {
      char[] decoded = cs;
      int length = (cs).length;
      // Each char is XORed in place with one of five keys picked by its index modulo 5, so index 7
      // takes the case 2 key; the input array itself is changed.
      for (int i = 0; i < length; ++i)
      {
         char c = decoded[i];
         char xor = 0;
         switch (i % 5)
         {
            case 0:
               xor = 0x6F;
               break;
            case 1:
               xor = 0x4E;
               break;
            case 2:
               xor = 0x32;
               break;
            case 3:
               xor = 0x4D;
               break;
            default:
               xor = 0x6D;
         }
         decoded[i] = (char) (c ^ xor);
      }
      // Interning makes equal results share one String instance.
      return new String(decoded).intern();
   }
}
