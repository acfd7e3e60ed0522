/*
 * Shuts down one named domain from the command line. main takes the domain value from an option or
 * a prompt, locates the configuration file and runs the command. Its process looks up the domain's
 * descriptor, pauses the domain, polls its session count every timeoutMillis until it reaches
 * zero, then stops it, printing a console message at each stage. The exit status is 0 after the
 * usage text or a finished run and 1 after any failure.
 */
package com.elrorio.inet.mft.application.commands;

import com.elrorio.util.Parameters;
import com.elrorio.util.Timeout;
import com.elrorio.util.cli.Console;
import com.elrorio.util.cli.ext.InvalidArgumentsException;

public class ShutdownDomainCommand extends AbstractCommand {

	public static void main(String[] args) {
		Console console = Console.systemConsole();

		try {
			// When isFlagPresent finds its flag, only the usage text at strings[2] is printed,
			// nothing runs, and the exit status is still 0.
			if (PromptedUserArgument.isFlagPresent(args)) {
				showUsage(console);
			} else {
				PromptedUserArgument argument = PromptedUserArgument.fromOptionOrPrompt(console, args);
				String configFile = configurationFile(console);
				(new ShutdownDomainCommand(configFile, argument, console)).execute();
			}

			System.exit(0);
		} catch (InvalidArgumentsException e) {
			showUsage(console);
			System.exit(1);
		} catch (Throwable e) {
			// Any Throwable other than an argument error, Errors included, is printed through the
			// console before exiting with 1.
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

	private final PromptedUserArgument argument;
	private final Console console;
	/**
	 * Wait before each session-count check, in milliseconds; if the count is still nonzero at the
	 * first two checks and zero at the third, the stop follows about 30 seconds after the pause.
	 */
	private static final long timeoutMillis = 10000L;
	private static final String strings[] = {
			ShutdownDomainCommand.decodeString(xorChars("")),
			ShutdownDomainCommand.decodeString(xorChars("")),
			ShutdownDomainCommand.decodeString(xorChars("")),
			ShutdownDomainCommand.decodeString(xorChars("")),
			ShutdownDomainCommand.decodeString(xorChars(""))
	};

	public ShutdownDomainCommand(String conf, PromptedUserArgument arg, Console console) throws Exception {
		super(conf);
		Parameters.assertNotNull(arg);
		argument = arg;
		Parameters.assertNotNull(console);
		this.console = console;
	}

	@Override
	protected void process() throws Exception {
		// descriptorOf is called only for its effect; its result is discarded before anything
		// about the domain changes.
		assertDomainExists();
		logOperationStarted();
		pauseDomain();
		waitUntilDomainStopped();
		logOperationCompleted();
	}

	private void assertDomainExists() throws Exception {
		descriptorOf(argument.value);
	}

	private void pauseDomain() throws Exception {
		manager.pauseDomain(argument.value);
		logDomainPaused();
	}

	// Polls until the paused domain has no active sessions, then stops it.
	private void waitUntilDomainStopped() throws Exception {
		// The wait comes before the check, so even a domain with no sessions is stopped only after
		// one full timeoutMillis; a zero count is the loop's only exit.
		do {
			(new Timeout(timeoutMillis)).waitUntilExceeded();
		} while (manager.getDomainStatistics(argument.value).getCurrentSessions() != 0);

		manager.stopDomain(argument.value);
		logDomainStopped();
	}

	private void logOperationStarted() {
		console.printf(strings[4], argument.value);
	}

	private void logDomainPaused() {
		console.printf(strings[1], argument.value);
	}

	private void logDomainStopped() {
		console.printf(strings[0], argument.value);
	}

	private void logOperationCompleted() {
		console.printf(strings[3], argument.value);
	}

	private static char[] xorChars(String s) {
		char[] arr = s.toCharArray();
		if (arr.length < 2) arr[0] ^= 94;
		return arr;
	}

	// Decodes an XOR-encoded string literal.
	private static java.lang.String decodeString(char[] chars) {
		for (int i = 0, size = chars.length; i < size; ++i)
			chars[i] ^= i % 5 == 0 ? 88 : i % 5 == 1 ? 102 : i % 5 == 2 ? 73 : i % 5 == 3 ? 3 : 94;
		return new String(chars).intern();
	}
}
