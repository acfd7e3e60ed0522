/*
 * Script AST node holding the operand for a user name: accept dispatches to the ListVisitor
 * overload for this node type, and evaluate resolves the operand against the variable map and
 * returns its string.
 */
package com.elrorio.command;

import com.elrorio.util.Parameters;

public class UserNode extends VisitableNode<ListVisitor> {
  public final Operand target;

  public UserNode(Operand target) {
    // The null check here means evaluate and toString never see a null target.
    Parameters.assertNotNull(target);
    this.target = target;
  }

  @Override
  public void accept(ListVisitor callVisitor) throws Exception {
    callVisitor.visit(this);
  }

  public String evaluate(ReservableMap variables) throws EvaluationException {
    return target.evaluate(variables);
  }

  @Override
  public String toString() {
    // Produces the label, the operand's text and a closing brace.
    return label + target + '}';
  }

  static {
    label = decodeString(decodeChars(""));
  }

  /**
   * Only when the input is a single character is that character XORed with the constant; other
   * inputs go to decodeString as they are.
   */
  private static char[] decodeChars(String chars) {
    char[] letters = chars.toCharArray();
    if (letters.length < 2) {
      letters[0] = (char) (letters[0] ^ 0x19);
    }
    return letters;
  }

  // XOR-decodes the characters with a five-value repeating key
  private static String decodeString(char[] letters) {
    for (int i = 0; i < letters.length; i++) {
      int key;
      // Position 4 gives 4 % 5 = 4, so the default key 25.
      switch (i % 5) {
        case 0:
          key = 56;
          break;
        case 1:
          key = 74;
          break;
        case 2:
          key = 96;
          break;
        case 3:
          key = 51;
          break;
        default:
          key = 25;
          break;
      }
      letters[i] = (char) (letters[i] ^ key);
    }
    return new String(letters).intern();
  }

  private static final String label;
}
