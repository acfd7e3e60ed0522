/*
 * State that matches incoming characters against a fixed literal one at a time, keeping its
 * progress in position. A DelimiterEvent resets progress, a complete match posts a
 * GroupCloseEvent, and a mismatch posts the matched prefix as a PartialLiteralEvent and then
 * re-posts the offending character so another state can consume it. A ConnectionEvent flushes the
 * pending prefix the same way.
 */
package com.elrorio.command;

import com.elrorio.util.Parameters;
import com.elrorio.util.fsm.EventSource;
import com.elrorio.util.fsm.FSMException;
import com.elrorio.util.fsm.State;

public class LiteralMatcherState extends State implements TransferEventHandler, CharHandler, ConnectionEventHandler {
   private final String literal;
   private int position;

   public LiteralMatcherState(String literal) {
      Parameters.assertNotNull(literal);
      this.literal = literal;
   }

   public void handle(DelimiterEvent event, EventSource source) throws FSMException {
      // Each delimiter starts a fresh matching attempt from the first literal char.
      position = 0;
   }

   public void onChar(CharEvent event, EventSource source) throws FSMException {
      char ch = event.value;
      // Example with literal "ab": 'a' moves position to 1 and returns; 'b' reaches 2 and posts
      // GroupCloseEvent; 'x' at position 1 instead posts prefix "a" and re-posts 'x'.
      if (ch == literal.charAt(position)) {
         position += 1;
         if (position == literal.length()) {
            source.postEvent(new GroupCloseEvent());
            // Unless Expression.debugFlag is set, a complete match stops here; with the flag set
            // it falls through to the two posts below.
            if (!Expression.debugFlag) return;
         }
         else {
            return;
         }
      }
      // At position 0 the prefix is empty, but the event is still posted before the char is
      // re-posted.
      source.postEvent(new PartialLiteralEvent(literal.substring(0, position)));
      source.postEvent(event);
   }

   public void handle(ConnectionEvent event, EventSource source) throws FSMException {
      // The prefix matched so far is handed on as literal text; position is left as it is.
      source.postEvent(new PartialLiteralEvent(literal.substring(0, position)));
   }
}
