/*
 * Represents a tag-view web request with one primary parameter. Its name, parameter key and
 * summary prefix come from a constant table built once at class initialization, and accept hands
 * the message to a tag-view handler.
 */
package com.elrorio.inet.mft.subsystems.tagging.web;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.inet.mft.transport.web.common.WebMsg;
import com.elrorio.util.event.EventHandler;

public class TagNameMsg extends WebMsg {

   /**
    * Index 0 is the message name, 1 is the primary parameter key and 2 is the prefix of the
    * parameter summary.
    */
   private static final String[] STRINGS = {decode(prepare("")), decode(prepare("")), decode(prepare(""))};

   public TagNameMsg(RequestContext requestContext, ResponseContext responseContext) {
      super(requestContext, responseContext);
   }

   @Override
   public String getName() {
      return STRINGS[0x00];
   }

   @Override
   public String getParametersString() {
      // Plain concatenation: a missing primary parameter yields only the prefix, because
      // getPrimaryParam passes an empty default.
      return STRINGS[0x02] + getPrimaryParam();
   }

   public String getPrimaryParam() {
      return requestContext.getParameter(STRINGS[0x01], "");
   }

   /**
    * The handler must be a TagViewEventHandler; any other type fails the cast with
    * ClassCastException.
    */
   @Override
   protected void accept(EventHandler eventHandler) {
      ((TagViewEventHandler)eventHandler).handleTagView(this);
   }

   private static char[] prepare(String s) {
      char[] chars = s.toCharArray();
      if (chars.length < 0x02) chars[0x00] ^= 0x68;
      return chars;
   }

   // Decodes an embedded string constant with a repeating XOR key.
   private static String decode(char[] c) {
      // Uses this class's own five-char key cycle; indexes 4 and 9 fall to the default case and
      // use 'h'.
      int length = c.length, index = 0;
      while ( length > index ) {
         char[] chars = c;
         int pos = index;
         switch (index % 0x05) {
            case 0x00:
               chars[pos] ^= '\\';
               break;
            case 0x01:
               chars[pos] ^= 'J';
               break;
            case 0x02:
               chars[pos] ^= '&';
               break;
            case 0x03:
               chars[pos] ^= '5';
               break;
            default:
               chars[pos] ^= 'h';
               break;
         }
         index++;
      }
      return new String(c).intern();
   }
}
