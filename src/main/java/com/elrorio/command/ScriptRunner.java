/*
 * Executes a script stream. A CommandExecutor is built from the transfer parameters, the
 * file-transfer factory, the variables and the console. A StreamParser reads the stream under a
 * fixed label, the variables are bound to it, and each parsed node is passed in turn to the
 * executor's visit. Syntax errors come out as ScriptSyntaxException carrying only the message, any
 * other exception is wrapped in ScriptRunException, and the executor is closed in every case.
 */
package com.elrorio.command;

import com.elrorio.filetransfer.ComponentFileTransferFactory;
import com.elrorio.filetransfer.FileTransferFactory;
import com.elrorio.util.Parameters;
import com.elrorio.util.cli.Console;

import java.io.InputStream;

public class ScriptRunner implements ScriptExecutor {
  private static final String label;

  private final FileTransferFactory factory;
  private final Console console;

  /**
   * Uses the default transfer factory and the system console.
   */
  public static ScriptExecutor createDefault() {
    return new ScriptRunner(ComponentFileTransferFactory.defaultFactory(), Console.systemConsole());
  }

  public ScriptRunner(FileTransferFactory factory, Console console) {
    Parameters.assertNotNull(factory);
    this.factory = factory;

    Parameters.assertNotNull(console);
    this.console = console;
  }

  public void run(InputStream in, FtclTransferParameters params, ReservableMap variables) throws ScriptRunException {
    // When FtclTransferParameters.debugFlag is set, only the first parsed node is executed.
    boolean magicBool = FtclTransferParameters.debugFlag;
    CommandExecutor executor = new CommandExecutor(params, factory, variables, console);

    try {
      StreamParser parser = new StreamParser(in, label);
      parser.bind(variables);

      for (Object node : parser.parseAll()) {
        executor.visit((VisitableNode) node);
        if (magicBool) {
          break;
        }
      }
    } catch (SyntaxErrorException e) {
      throw new ScriptSyntaxException(e.getMessage());
    } catch (Exception e) {
      throw new ScriptRunException(e);
    } finally {
      // Because close is in finally, it runs whether the script finishes, fails to parse or throws
      // during execution.
      executor.close();
    }
  }

  static {
    label = decodeString(decodeChars(""));
  }

  private static char[] decodeChars(String chars) {
    char[] letters = chars.toCharArray();
    if (letters.length < 2) {
      letters[0] = (char) (letters[0] ^ 0x54);
    }
    return letters;
  }

  // XOR-decodes the characters with a five-value repeating key
  private static String decodeString(char[] letters) {
    for (int i = 0; i < letters.length; i++) {
      int key;
      // Position 9 gives 9 % 5 = 4, so the default key 84.
      switch (i % 5) {
        case 0:
          key = 67;
          break;
        case 1:
          key = 97;
          break;
        case 2:
          key = 6;
          break;
        case 3:
          key = 10;
          break;
        default:
          key = 84;
          break;
      }
      letters[i] = (char) (letters[i] ^ key);
    }
    return new String(letters).intern();
  }
}
