/*
 * Script AST node for a transfer mode: accept dispatches to the RangeVisitor overload for this
 * node type, and evaluate resolves the operand to a string and maps it to a TransferMode.
 */
package com.elrorio.command;

import com.elrorio.filetransfer.TransferMode;
import com.elrorio.util.Parameters;

public class TransferModeNode extends VisitableNode<RangeVisitor> {
  public final Operand target;

  public TransferModeNode(Operand target) {
    // A null operand is rejected at construction, so evaluate never has to check it.
    Parameters.assertNotNull(target);
    this.target = target;
  }

  @Override
  public void accept(RangeVisitor callVisitor) throws Exception {
    callVisitor.visit(this);
  }

  public TransferMode evaluate(ReservableMap variables) throws EvaluationException {
    String modeString = target.evaluate(variables);
    // Any exception from modeFor is rewrapped as EvaluationException, so callers handle a single
    // checked type. An EvaluationException from the operand propagates unwrapped because it is
    // thrown before the try.
    try {
      return TransferMode.modeFor(modeString);
    } catch (Exception e) {
      throw new EvaluationException(e);
    }
  }

  @Override
  public String toString() {
    // Renders the label, the operand's text and a closing brace.
    return label + target + '}';
  }

  static {
    label = decodeString(decodeChars(""));
  }

  private static char[] decodeChars(String chars) {
    char[] letters = chars.toCharArray();
    if (letters.length < 2) {
      letters[0] = (char) (letters[0] ^ 0x40);
    }
    return letters;
  }

  // XOR-decodes the characters with a five-value repeating key
  private static String decodeString(char[] letters) {
    for (int i = 0; i < letters.length; i++) {
      int key;
      // Position 12 gives 12 % 5 = 2, so key 62.
      switch (i % 5) {
        case 0:
          key = 123;
          break;
        case 1:
          key = 34;
          break;
        case 2:
          key = 62;
          break;
        case 3:
          key = 53;
          break;
        default:
          key = 64;
          break;
      }
      letters[i] = (char) (letters[i] ^ key);
    }
    return new String(letters).intern();
  }

  private static final String label;
}
