/*
 * Resumes a domain from the console, following the same sequence as PauseDomainCommand but with
 * PromptedHostArgument. main either shows usage when PromptedHostArgument.isFlagPresent finds its
 * flag in args, or builds the argument from the console and args and executes the command with the
 * configuration file obtained through the console. process prints messages[0], calls resumeDomain
 * with the argument's value, then prints messages[2], both with that value.
 * InvalidArgumentsException prints usage, and any other Throwable goes to showError; both end with
 * exit status 1.
 */
package com.elrorio.inet.mft.application.commands;

import com.elrorio.util.Parameters;
import com.elrorio.util.cli.Console;
import com.elrorio.util.cli.ext.InvalidArgumentsException;

public class ResumeDomainCommand extends AbstractCommand {

    public static void main(String[] args) {
        Console console = Console.systemConsole();
        try {
            // A break out of this block skips argument handling and execution, so the usage path
            // exits with status 0 instead of 1.
            run: {
                if (PromptedHostArgument.isFlagPresent(args)) {
                    showUsage(console);
                    if (controlFlag == 0)
                        break run;
                }

                PromptedHostArgument arguments = PromptedHostArgument.fromOptionOrPrompt(console, args);
                String configurationFile = configurationFile(console);
                new ResumeDomainCommand(configurationFile, arguments, console).execute();
            }
            System.exit(0);
        }
        catch (InvalidArgumentsException e) {
            showUsage(console);
            System.exit(1);
        }
        catch (Throwable e) {
            showError(console, e);
            System.exit(1);
        }
    }

    private final PromptedHostArgument arguments;
    private final Console console;

    private static void showUsage(Console console) {
        console.printf(messages[1]);
    }

    private static void showError(Console console, Throwable e) {
        console.print(e);
    }

    /**
     * super(configurationFile) runs before either Parameters.assertNotNull check, so the
     * superclass constructor runs even when arguments or console is null.
     */
    public ResumeDomainCommand(String configurationFile, PromptedHostArgument arguments,
                               Console console) throws Exception {
        super(configurationFile);
        Parameters.assertNotNull(arguments);
        this.arguments = arguments;
        Parameters.assertNotNull(console);
        this.console = console;
    }

    /**
     * The start and completion messages bracket resumeDomain. An exception from it skips the
     * completion message and propagates out of process.
     */
    @Override
    protected void process() throws Exception {
        logOperationStarted();
        manager.resumeDomain(arguments.value);
        logOperationCompleted();
    }

	private void logOperationStarted() {
		console.printf(messages[0], arguments.value);
	}

	private void logOperationCompleted() {
		console.printf(messages[2], arguments.value);
	}

    private static char[] encodeChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 46;
        }
        return chars;
    }

    // Removes the repeating XOR mask from an obfuscated string constant.
    private static String decodeString(char[] chars) {
        for (int i = 0, charsLength = chars.length; i < charsLength; i++) {
            switch (i % 5) {
                case 0:
                    chars[i] ^= 96;
                    break;
                case 1:
                    chars[i] ^= 57;
                    break;
                case 2:
                    chars[i] ^= 47;
                    break;
                case 3:
                    chars[i] ^= 64;
                    break;
                default:
                    chars[i] ^= 46;
                    break;
            }
        }
        return new String(chars).intern();
    }

    /**
     * Index 1 is the usage text; indexes 0 and 2 are format strings that take the domain value.
     */
    private static final String[] messages = {
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars(""))
    };

}
