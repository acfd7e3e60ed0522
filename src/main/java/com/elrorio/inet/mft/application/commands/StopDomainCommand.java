/*
 * Stops one named domain at once from the command line. main takes the domain value from an option
 * or a prompt through PromptedPathArgument, locates the configuration file and runs the command.
 * Its process prints a start message, calls the manager's stopDomain and prints a completion
 * message. Unlike the shutdown command, it neither pauses the domain nor waits for its sessions to
 * drain. The exit status is 0 after the usage text or a finished run and 1 on any failure.
 */
package com.elrorio.inet.mft.application.commands;

import com.elrorio.util.Parameters;
import com.elrorio.util.cli.Console;
import com.elrorio.util.cli.ext.InvalidArgumentsException;

public class StopDomainCommand extends AbstractCommand {

	public static void main(String[] args) {
		Console console = Console.systemConsole();

		try {
			// A present flag leads straight to the usage text, and the process still exits with 0.
			if (PromptedPathArgument.isFlagPresent(args)) {
				showUsage(console);
			} else {
				PromptedPathArgument argument = PromptedPathArgument.fromOptionOrPrompt(console, args);
				String configFile = configurationFile(console);
				(new StopDomainCommand(configFile, argument, console)).execute();
			}

			System.exit(0);
		} catch (InvalidArgumentsException e) {
			showUsage(console);
			System.exit(1);
		} catch (Throwable e) {
			showError(console, e);
			System.exit(1);
		}
	}

	private static void showUsage(Console console) {
		console.printf(strings[2]);
	}

	private static void showError(Console console, Throwable e) {
		console.print(e);
	}

	private final PromptedPathArgument argument;
	private final Console console;
	private static final String[] strings = {
			StopDomainCommand.decodeString(xorChars("")),
			StopDomainCommand.decodeString(xorChars("")),
			StopDomainCommand.decodeString(xorChars("")),
	};

	public StopDomainCommand(String conf, PromptedPathArgument arg, Console console) throws Exception {
		super(conf);
		Parameters.assertNotNull(arg);
		argument = arg;
		Parameters.assertNotNull(console);
		this.console = console;
	}

	@Override
	protected void process() throws Exception {
		logOperationStarted();
		// stopDomain is called whatever sessions are active; only if it returns normally is the
		// completion message printed.
		manager.stopDomain(argument.value);
		logOperationCompleted();
	}

	private void logOperationStarted() {
		console.printf(strings[0], argument.value);
	}

	private void logOperationCompleted() {
		console.printf(strings[1], argument.value);
	}

	private static char[] xorChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 112;
		}

		return chars;
	}

	// Decodes an XOR-encoded string literal.
	private static java.lang.String decodeString(char[] chars) {
		for (int i = 0, size = chars.length; i < size; ++i)
			chars[i] ^= i % 5 == 0 ? 40 : i % 5 == 1 ? 36 : i % 5 == 2 ? 34 : i % 5 == 3 ? 119 : 112;
		return new java.lang.String(chars).intern();
	}
}
