/*
 * Announces that an account has been registered, as a domain event holding only that account. The
 * constructor passes the account to Assert.notNull, and the three getters read login, email
 * address and user name from it, returning empty strings if it is null. Dispatch goes through
 * accept, which casts the handler to the nested Handler interface and passes this event.
 */
package com.elrorio.inet.mft.transport.events;

import com.elrorio.inet.mft.common.AbstractDomainEvent;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.Assert;
import com.elrorio.util.Resources;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;

public class UserRegisteredEvent
   extends AbstractDomainEvent
{

   private final Account account;

   /**
    * Builds a new Resources on each call from the first entry of the string table.
    */
   public static Resources getHelp()
   {
      return new Resources(encodedStrings[0]);
   }

   public UserRegisteredEvent(EventContext ctx, Account account)
   {
      super(ctx);
      Assert.notNull(account);
      this.account = account;
   }

   public String getUsername()
   {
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

   public Account getAccount()
   {
      return account;
   }

   @Override
   public String toString()
   {
      final StringBuilder sb = new StringBuilder();
      // Writes the account through its own toString and closes with a brace.
      sb.append(encodedStrings[1]).append(account);
      sb.append('}');
      return sb.toString();
   }

   /**
    * A handler not implementing UserRegisteredEvent.Handler makes the cast throw
    * ClassCastException.
    */
   @Override
   protected void accept(EventHandler handler)
   {
      ((UserRegisteredEvent.Handler)handler).handle(this);
   }

   public interface Handler extends EventHandler
   {

      void handle(UserRegisteredEvent event);
   }

   // --- Encoded Strings ---

   private static final String[] encodedStrings = {
      unscramble(prepareChars("")),
      unscramble(prepareChars(""))
   };

   private static char[] prepareChars(String str)
   {
      char[] chars = str.toCharArray();
      if (chars.length < 2)
      {
         chars[0] ^= 0x65;
      }
      return chars;
   }

   private static String unscramble(char[] cs)
   {
      char[] unscrambled = cs;
      int length = (cs).length;
      // Index modulo 5 picks the key, so positions 0, 5 and 10 share the case 0 key.
      for (int i = 0; i < length; ++i)
      {
         char c = unscrambled[i];
         char key = 0;
         switch (i % 5)
         {
            case 0:
               key = 0x45;
               break;
            case 1:
               key = 0x4E;
               break;
            case 2:
               key = 0x6A;
               break;
            case 3:
               key = 0x69;
               break;
            default:
               key = 0x65;
         }
         unscrambled[i] = (char) (c ^ key);
      }
      return new String(unscrambled).intern();
   }
}
