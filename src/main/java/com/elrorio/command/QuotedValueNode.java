/*
 * Node pairing a non-null name with a non-null value operand that a QuotedValueVisitor receives
 * through accept. evaluate resolves the value against a ReservableMap; the name takes no part in
 * evaluation. toString renders labels[1], the name, a quote, labels[0], the value and a closing
 * brace.
 */
package com.elrorio.command;

import com.elrorio.util.Parameters;

public class QuotedValueNode extends VisitableNode<QuotedValueVisitor> {
   public final String name;
   public final Operand value;

   public QuotedValueNode(String name, Operand value) {
      // Rejecting null for both fields keeps every instance complete.
      Parameters.assertNotNull(name);
      this.name = name;
      Parameters.assertNotNull(value);
      this.value = value;
   }


   @Override
   public void accept(QuotedValueVisitor visitor) throws Exception {
      visitor.visit(this);
   }

   public String evaluate(ReservableMap context) throws EvaluationException {
      return value.evaluate(context);
   }

   @Override
   public String toString() {
      // labels[1] opens the text and labels[0] follows the quoted name.
      return labels[1] + name + '\'' + labels[0] + value + '}';
   }

   private static final String[] labels = new String[]{ stringOf(charsOf("")),
                                                        stringOf(charsOf(""))};

   private static char[] charsOf(String s) {
      char[] chars = s.toCharArray();
      if (chars.length < 2) {
         chars[0] ^= 0x45;
      }
      return chars;
   }

   // undoes the XOR encoding of the string constants
   private static String stringOf(char[] chars) {
      // The index wraps every five chars, so char 9 uses keys[4], which is 69.
      int[] keys = {30, 116, 67, 65, 69};
      for (int i = 0; i < chars.length; i++) {
         chars[i] ^= keys[i % 5];
      }
      return new String(chars).intern();
   }
}
