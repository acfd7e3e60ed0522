/*
 * Script AST node holding the operand for a host value: accept dispatches to the CallVisitor
 * overload for this node type, and evaluate resolves the operand against the variable map and
 * returns its string.
 */
package com.elrorio.command;

import com.elrorio.util.Parameters;

public class HostNode extends VisitableNode<CallVisitor> {
  public final Operand target;

  public HostNode(Operand target) {
    // Rejecting a null target here lets evaluate and toString use it without checks.
    Parameters.assertNotNull(target);
    this.target = target;
  }

  @Override
  public void accept(CallVisitor callVisitor) throws Exception {
    callVisitor.visit(this);
  }

  public String evaluate(ReservableMap variables) throws EvaluationException {
    return target.evaluate(variables);
  }

  @Override
  public String toString() {
    // Renders the label, the operand's own text and a closing brace.
    return label + target + '}';
  }

  static {
    label = decodeString(decodeChars(""));
  }

  /**
   * Only a one-character input is XORed with the constant here; longer inputs pass straight to
   * decodeString.
   */
  private static char[] decodeChars(String chars) {
    char[] letters = chars.toCharArray();
    if (letters.length < 2) {
      letters[0] = (char) (letters[0] ^ 0x6f);
    }
    return letters;
  }

  // XOR-decodes the characters with a five-value repeating key
  private static String decodeString(char[] letters) {
    for (int i = 0; i < letters.length; i++) {
      int key;
      // Position 6 gives 6 % 5 = 1, so key 32.
      switch (i % 5) {
        case 0:
          key = 36;
          break;
        case 1:
          key = 32;
          break;
        case 2:
          key = 39;
          break;
        case 3:
          key = 45;
          break;
        default:
          key = 111;
          break;
      }
      letters[i] = (char) (letters[i] ^ key);
    }
    return new String(letters).intern();
  }

  private static final String label;
}
