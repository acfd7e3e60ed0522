/*
 * Two-operand statement node for command kind 43, visited through a PairVisitor. evaluateLeft and
 * evaluateRight resolve each operand separately against the variables. toString joins labels[1],
 * left, labels[0], right and a closing brace.
 */
package com.elrorio.command;

import com.elrorio.util.Parameters;

public class LocalRenameNode extends VisitableNode<PairVisitor> {
   public final Operand left;
   public final Operand right;

   public LocalRenameNode(Operand left, Operand right) {
      Parameters.assertNotNull(left);
      this.left = left;
      Parameters.assertNotNull(right);
      this.right = right;
   }


   @Override
   public void accept(PairVisitor visitor) throws Exception {
      visitor.visit(this);
   }

   public String evaluateLeft(ReservableMap context) throws EvaluationException {
      return left.evaluate(context);
   }

   public String evaluateRight(ReservableMap context) throws EvaluationException {
      return right.evaluate(context);
   }

   @Override
   public String toString() {
      return labels[1] + left + labels[0] + right + '}';
   }

   /**
    * Both labels are derived the same way at class load; toString uses them in reverse index
    * order.
    */
   private static final String[] labels = new String[]{ stringOf(charsOf("")),
                                                        stringOf(charsOf(""))};

   private static char[] charsOf(String s) {
      char[] chars = s.toCharArray();
      // Arrays of two or more characters pass through unchanged; a shorter one has its first
      // character XORed with 0x76, the last of the five keys.
      if (chars.length < 2) {
         chars[0] ^= 0x76;
      }
      return chars;
   }

   // undoes the XOR encoding of the string constants
   private static String stringOf(char[] chars) {
      // Character i is XORed with keys[i % 5], so the sixth character reuses the first key, 107.
      int[] keys = {107, 127, 76, 31, 118};
      for (int i = 0; i < chars.length; i++) {
         chars[i] ^= keys[i % 5];
      }
      return new String(chars).intern();
   }
}
