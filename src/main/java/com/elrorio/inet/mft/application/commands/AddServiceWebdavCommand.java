/*
 * Adds a WebDAV service descriptor to the domain named by options.name, and starts it right away
 * if that domain is running. main handles help, parses ConfirmOptions and the configuration file,
 * then runs the command through execute. process logs, builds the descriptor from the confirmed
 * and verified flags, adds it through the inherited manager, starts it only for a running domain,
 * and logs completion. Messages come from the strings table, which is built when the class loads.
 */
package com.elrorio.inet.mft.application.commands;

import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.WebDavServiceDescriptor;
import com.elrorio.util.Parameters;
import com.elrorio.util.cli.Console;
import com.elrorio.util.cli.ext.InvalidArgumentsException;

public class AddServiceWebdavCommand extends AbstractCommand {

    private final ConfirmOptions options;

    private final Console console;

    public static void main(String[] args) {
        Console console = Console.systemConsole();
        try {
            // Help is tested before ConfirmOptions.parse runs, so arguments that would fail
            // parsing do not block the usage text.
            if (ConfirmOptions.hasHelpOption(args)) {
                showUsage(console);
            } else {
                ConfirmOptions options = ConfirmOptions.parse(console, args);
                String configurationFile = configurationFile(console);

                new AddServiceWebdavCommand(configurationFile, options, console).execute();
            }
            // Both the help path and a completed run exit with status 0.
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
        console.printf(strings[1]);
    }

    private static void showError(Console console, Throwable e) {
        console.print(e);
    }

    /**
     * The base class is set up from the configuration file before the non-null checks on options
     * and console.
     */
    public AddServiceWebdavCommand(String configurationFile, ConfirmOptions options, Console console) throws Exception {
        super(configurationFile);
        Parameters.assertNotNull(options);
        this.options = options;
        Parameters.assertNotNull(console);
        this.console = console;
    }

    @Override
    protected void process() throws Exception {
        logOperationStarted();
        ServiceDescriptor descriptor = createDescriptor();
        // The same options.name serves as the key for adding, for the running check and for
        // starting.
        manager.addService(options.name, descriptor);
        startService(descriptor);
        logOperationCompleted();
    }

    private ServiceDescriptor createDescriptor() {
        return new WebDavServiceDescriptor(options.confirmed, options.verified);
    }

    /**
     * A domain that is not running keeps the added service without starting it.
     */
    private void startService(ServiceDescriptor descriptor) throws Exception {
        if (manager.getDomainStatistics(options.name).isRunning()) {
            manager.startService(options.name, descriptor);
        }
    }

    private void logOperationStarted() {
        console.printf(strings[0], options.name);
    }

    private void logOperationCompleted() {
        console.printf(strings[2]);
    }

    /**
     * Index 0 is the start message, which is formatted with the name; 1 is the usage text and 2
     * the completion message.
     */
    private final static String[] strings = {
            decode(toXorChars("")),

            decode(toXorChars("")),

            decode(toXorChars(""))
    };

    /**
     * For a value shorter than two characters, the first char is XORed with 4 before decode
     * applies its position key.
     */
    private static char[] toXorChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 4;
        }
        return chars;
    }

    // XOR-decodes an obfuscated string literal with a repeating five-value key
    private static String decode(char[] chars) {
        // Each char is XORed with one of five keys picked by index % 5; for example, index 8 gives
        // 8 % 5 = 3 and key 72. The array is modified in place and the resulting String is
        // interned.
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 108;
                    break;
                case 1:
                    key = 117;
                    break;
                case 2:
                    key = 2;
                    break;
                case 3:
                    key = 72;
                    break;
                default:
                    key = 4;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }

}
