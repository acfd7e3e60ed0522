/*
 * Turns one script token into a parsed node and checks it before returning it. The token text has
 * its enclosing characters stripped, a ScriptParser runs over it, and every variable reference
 * among the parser's tokens must exist in the variable map. The result is then converted into an
 * expression, command or condition and evaluated once against the variables. Any failure along
 * this path is reported as a SyntaxErrorException formatted with the token's start, its end, the
 * error detail and the raw token text.
 */
package com.elrorio.command;

import com.elrorio.util.fsm.FSMException;

import java.util.List;

public class ScriptLoader {
  /**
   * Two format templates: index 0 is for parse and evaluation errors, index 1 for undefined
   * variables, and both take start, end, a detail string and the token text in that order.
   */
  private static final String[] messages;

  static {
    messages = new String[] {
          decodeString(decodeChars("")),
          decodeString(decodeChars("")),
    };
  }

  public static Operand loadProgram(Token2 token, ReservableMap variables) throws SyntaxErrorException {
    ScriptParser parser = parseFsm(token, variables);
    Operand program = parser.toExpression();
    // Evaluating right after parsing makes errors in the script surface at load time with the
    // token's position.
    executeStatement(program, variables, token);
    return program;
  }

  public static IntegerParser loadScript(Token2 token, ReservableMap variables) throws SyntaxErrorException {
    ScriptParser parser = parseFsm(token, variables);
    IntegerParser statement = parser.toCommand();
    executeStatement(statement, variables, token);
    return statement;
  }

  public static AnyNode loadBlock(Token2 token, ReservableMap variables)
        throws SyntaxErrorException {

    ScriptParser parser = parseFsm(token, variables);
    AnyNode block = parser.toCondition();
    executeStatement(block, variables, token);
    return block;
  }

  private static ScriptParser parseFsm(Token2 token, ReservableMap variables) throws SyntaxErrorException {
    ScriptParser parser = null;

    try {
      String program = stripQuotes(token.text);
      parser = ScriptParser.create(program);
      parser.run();
      // This runs after parser.run, so the token list is complete. A SyntaxErrorException thrown
      // here is not an FSMException, so it passes through unwrapped.
      checkVariables(parser.getTokens(), variables, token);
    } catch (FSMException e) {
      throw new SyntaxErrorException(String.format(messages[0], token.start, token.end, e.getMessage(), token.text));
    }

    return parser;
  }

  private static String stripQuotes(String value) {
    if (value.startsWith("")) {
      // A value longer than two characters loses its first and last character, e.g. length 5 keeps
      // substring(1, 4); a value of two or fewer characters becomes empty.
      value = value.length() > 2 ? value.substring(1, value.length() - 1) : "";
    }
    return value;
  }

  private static void checkVariables(List<Expression> operands, ReservableMap vars, Token2 token) throws SyntaxErrorException {
    boolean magicBool = VisitableNode.debugFlag;
    
    for (Expression operand : operands) {
      if (operand instanceof VariableReference) {
        VariableReference variable = (VariableReference) operand;
        String name = variable.name;
        if (!vars.contains(name)) {
          throw new SyntaxErrorException(String.format(messages[1], token.start, token.end, name, token.text));
        }
      }
      // When VisitableNode.debugFlag is set, only the first operand is checked.
      if (magicBool) {
        break;
      }
    }
  }

  private static void executeStatement(Expression operand, ReservableMap variables, Token2 token) throws SyntaxErrorException {
    try {
      // A SkipException during evaluation is not treated as an error, and the node is still
      // returned to the caller.
      operand.evaluate(variables);
    } catch (SkipException ignored) {
    } catch (EvaluationException e) {
      throw new SyntaxErrorException(String.format(messages[0], token.start, token.end, e.getMessage(), token.text));
    }
  }

  private static char[] decodeChars(String chars) {
    char[] letters = chars.toCharArray();
    if (letters.length < 2) {
      letters[0] = (char) (letters[0] ^ 0x2b);
    }
    return letters;
  }

  // XOR-decodes the characters with a five-value repeating key
  private static String decodeString(char[] letters) {
    for (int i = 0; i < letters.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 118;
          break;
        case 1:
          key = 19;
          break;
        case 2:
          key = 55;
          break;
        case 3:
          key = 35;
          break;
        default:
          key = 43;
          break;
      }
      letters[i] = (char) (letters[i] ^ key);
    }
    return new String(letters).intern();
  }
}
