package com.elrorio.inet.mft.transport.web.storage.webdav.messages;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.util.event.EventHandler;

public class UnlockMsg extends WebDavMsg {
   private static final String name = decodeName(toKeyedChars(""));

   public UnlockMsg(RequestContext request, ResponseContext response) {
      super(request, response);
   }

   public String getName() {
      return name;
   }

   protected void accept(EventHandler handler) {
      ((UnlockMsg.Handler)handler).handle(this);
   }

   private static char[] toKeyedChars(String value) {
      char[] chars = value.toCharArray();
      if (chars.length < 2) {
         chars[0] = (char)(chars[0] ^ 0xe);
      }
      return chars;
   }

   // XORs each character with a repeating five-value key
   private static String decodeName(char[] value) {
      char[] chars = value;
      int length = value.length;

      for(int i = 0; i < length; chars[i] = (char)(chars[i] ^ new int[]{'j', '>', 'G', '\u000e', '\u000e'}[i % 5]), ++i) {
      }

      return (new String(chars)).intern();
   }

   public interface Handler extends EventHandler {
      void handle(UnlockMsg msg);
   }
}
