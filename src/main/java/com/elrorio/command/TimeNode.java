/*
 * Node wrapping a non-null IntegerParser that a TimeVisitor receives through accept. evaluateTime
 * evaluates the parser against a ReservableMap, narrows the result to int and reads it as a count
 * of seconds. toString prints a static prefix, the parser and a closing brace.
 */
package com.elrorio.command;

import com.elrorio.util.Parameters;
import com.elrorio.util.Time;

public class TimeNode extends VisitableNode<TimeVisitor> {
   public final IntegerParser amount;

   public TimeNode(IntegerParser amount) {
      // A null parser is refused here, so evaluateTime can always evaluate it.
      Parameters.assertNotNull(amount);
      this.amount = amount;
   }


   @Override
   public void accept(TimeVisitor visitor) throws Exception {
      visitor.visit(this);
   }

   public Time evaluateTime(ReservableMap context) throws EvaluationException {
      // The amount is narrowed with intValue and read as seconds; an evaluated 90 yields
      // Time.seconds(90).
      return Time.seconds(amount.evaluate(context).intValue());
   }

   @Override
   public String toString() {
      return prefix + amount + '}';
   }

   private static final String prefix = stringOf(charsOf(""));

   private static char[] charsOf(String s) {
      char[] chars = s.toCharArray();
      if (chars.length < 2) {
         chars[0] ^= 0x1c;
      }
      return chars;
   }

   // undoes the XOR encoding of the string constants
   private static String stringOf(char[] chars) {
      // The index wraps by i % 5, so char 8 uses keys[3], which is 14.
      int[] keys = {65, 74, 86, 14, 28};
      for (int i = 0; i < chars.length; i++) {
         chars[i] ^= keys[i % 5];
      }
      return new String(chars).intern();
   }
}
