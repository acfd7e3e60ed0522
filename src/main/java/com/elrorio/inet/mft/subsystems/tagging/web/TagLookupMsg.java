/*
 * Represents a tag-list web request: it reads its parameters from the request context, names and
 * summarizes itself from a constant table, and dispatches itself to a tag-list handler. The table
 * is built once at class initialization by passing each constant through prepare and then decode.
 * Each getter indexes that table, so the order of STRINGS must match its uses in getName,
 * getParametersString and the parameter getters.
 */
package com.elrorio.inet.mft.subsystems.tagging.web;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.inet.mft.transport.web.common.WebMsg;
import com.elrorio.util.event.EventHandler;

public class TagLookupMsg extends WebMsg {

   /**
    * Index 0 is the message name; 1, 3 and 4 are the keys of the primary, secondary and optional
    * parameters; 2 is the format of the parameter summary.
    */
   private static final String[] STRINGS = {decode(prepare("")), decode(prepare("")),
         decode(prepare("")), decode(prepare("")), decode(prepare(""))};

   public TagLookupMsg(RequestContext requestContext, ResponseContext responseContext) {
      super(requestContext, responseContext);
   }

   @Override
   public String getName() {
      return STRINGS[0x00];
   }

   @Override
   public String getParametersString() {
      // Arguments go secondary first, then primary, so the format's first placeholder receives the
      // secondary parameter.
      return String.format(STRINGS[0x02], getSecondaryParam(), getPrimaryParam());
   }

   public String getPrimaryParam() {
      // Passes an empty string as the default, unlike getOptionalParam, which passes null.
      return requestContext.getParameter(STRINGS[0x01], "");
   }

   public String getSecondaryParam() {
      return requestContext.getParameter(STRINGS[0x03]);
   }

   public String getOptionalParam() {
      // With a null default, an absent optional parameter is not turned into an empty string here,
      // so callers must handle null.
      return requestContext.getParameter(STRINGS[0x04], null);
   }

   /**
    * Double dispatch: the handler must be a TagListEventHandler, or the cast throws
    * ClassCastException.
    */
   @Override
   protected void accept(EventHandler eventHandler) {
      ((TagListEventHandler)eventHandler).handleTagList(this);
   }

   /**
    * Returns a fresh char array that decode can change in place; a one-character constant also has
    * its first char XORed with an extra value.
    */
   private static char[] prepare(String s) {
      char[] chars = s.toCharArray();
      if (chars.length < 0x02) chars[0x00] ^= 0xe;
      return chars;
   }

   // Decodes an embedded string constant with a repeating XOR key.
   private static String decode(char[] c) {
      // Each char is XORed with one of five key chars picked by index mod 5, e.g. index 7 gives 7
      // % 5 = 2 and uses 'A'. The result is interned, so equal constants share one String.
      int length = c.length, index = 0;
      while ( length > index ) {
         char[] chars = c;
         int pos = index;
         switch (index % 0x05) {
            case 0x00:
               chars[pos] ^= '\025';
               break;
            case 0x01:
               chars[pos] ^= '\031';
               break;
            case 0x02:
               chars[pos] ^= 'A';
               break;
            case 0x03:
               chars[pos] ^= '\026';
               break;
            default:
               chars[pos] ^= '\016';
               break;
         }
         index++;
      }
      return new String(c).intern();
   }
}
