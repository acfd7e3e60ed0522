/*
 * Node wrapping one non-null operand that a NegationVisitor receives through accept. evaluate only
 * returns the operand's string for the given ReservableMap; nothing here inverts or changes the
 * value, so that is left to the visitor. toString renders a static prefix, the operand and a
 * closing brace.
 */
package com.elrorio.command;

import com.elrorio.util.Parameters;

public class NegationNode extends VisitableNode<NegationVisitor> {
   public final Operand expression;

   public NegationNode(Operand expression) {
      // Null is rejected up front, so evaluate has an operand to delegate to.
      Parameters.assertNotNull(expression);
      this.expression = expression;
   }


   @Override
   public void accept(NegationVisitor visitor) throws Exception {
      visitor.visit(this);
   }

   public String evaluate(ReservableMap context) throws EvaluationException {
      return expression.evaluate(context);
   }

   @Override
   public String toString() {
      return prefix + expression + '}';
   }

   /**
    * Computed once at class initialisation.
    */
   private static final String prefix = stringOf(charsOf(""));

   private static char[] charsOf(String s) {
      char[] chars = s.toCharArray();
      if (chars.length < 2) {
         chars[0] ^= 0x22;
      }
      return chars;
   }

   // undoes the XOR encoding of the string constants
   private static String stringOf(char[] chars) {
      // The index wraps by i % 5, so char 5 uses keys[0], which is 91.
      int[] keys = {91, 83, 113, 63, 34};
      for (int i = 0; i < chars.length; i++) {
         chars[i] ^= keys[i % 5];
      }
      return new String(chars).intern();
   }
}
