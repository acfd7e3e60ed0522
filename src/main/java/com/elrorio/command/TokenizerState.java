/*
 * State that collects characters in a buffer and turns each completed group into a
 * VariableReference, appending it to a token list that the caller supplies and that is changed in
 * place. A delimiter character is not buffered: it posts a DelimiterEvent and re-posts the
 * character for whichever state handles it next. Text from a PartialLiteralEvent is appended back
 * into the buffer, a GroupCloseEvent flushes the buffer as one token and then posts an
 * IgnoredEvent, and a ConnectionEvent is rejected with an FSMException.
 */
package com.elrorio.command;

import com.elrorio.util.Parameters;
import com.elrorio.util.fsm.EventSource;
import com.elrorio.util.fsm.FSMException;
import com.elrorio.util.fsm.State;

import java.util.List;

public class TokenizerState extends State implements CharHandler, ParseEventHandler, EndHandler, SourceEventHandler,
                                                     ConnectionEventHandler
{
   private final char delimiter;
   /**
    * Supplied by the caller; this state only ever appends to it.
    */
   private final List<Expression> tokens;
   /**
    * Holds the text gathered since the last emitted token.
    */
   private final StringBuilder buffer;

   public TokenizerState(char delimiter, List<Expression> tokens) {
      this.delimiter = delimiter;
      Parameters.assertNotNull(tokens);
      this.tokens = tokens;
      buffer = new StringBuilder();
   }

   public void onChar(CharEvent event, EventSource source) throws FSMException {
      char ch = event.value;
      if (ch == delimiter) {
         // DelimiterEvent goes out first, so the delimiter char is re-posted only after it has
         // been handled.
         source.postEvent(new DelimiterEvent());
         source.postEvent(event);
         // When Expression.debugFlag is set, the delimiter is also appended to the buffer after
         // the two posts.
         if (!Expression.debugFlag) return;
      }
      buffer.append(ch);
   }

   public void handle(GroupOpenEvent event, EventSource source) throws FSMException {
   }

   public void onGroupClose(GroupCloseEvent event, EventSource source) throws FSMException {
      // Example: a buffer holding "ab" yields VariableReference("ab") and is emptied before the
      // IgnoredEvent is posted.
      emitToken();
      source.postEvent(new IgnoredEvent());
   }

   public void handle(PartialLiteralEvent event, EventSource source) throws FSMException {
      // Gives back characters that LiteralMatcherState consumed but could not match fully, so they
      // still count toward the current token.
      buffer.append(event.text);
   }

   public void handle(ConnectionEvent event, EventSource source) throws FSMException {
      throw new FSMException(labels[1]);
   }

   private void emitToken() throws FSMException {
      String text = buffer.toString();
      // An empty buffer fails the parse instead of adding an empty reference.
      if (text.length() == 0) throw new FSMException(labels[0]);
      VariableReference token = new VariableReference(text);
      tokens.add(token);
      // Clearing after the add means the next group starts with an empty buffer.
      buffer.setLength(0);
   }

   private static final String[] labels = new String[]{ stringOf(charsOf("")),
                                                        stringOf(charsOf(""))};

   private static char[] charsOf(String s) {
      char[] chars = s.toCharArray();
      if (chars.length < 2) {
         chars[0] ^= 0x56;
      }
      return chars;
   }

   // undoes the XOR encoding of the string constants
   private static String stringOf(char[] chars) {
      // Keys cycle by i % 5, so char 6 uses keys[1], which is 113.
      int[] keys = {71, 113, 56, 70, 86};
      for (int i = 0; i < chars.length; i++) {
         chars[i] ^= keys[i % 5];
      }
      return new String(chars).intern();
   }
}
