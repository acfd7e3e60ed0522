/*
 * A command-line tool that registers an HTTP service under a target name through the manager and
 * starts it if that target's domain statistics report it running. main parses TargetOptions, reads
 * the configuration file path through the console, and executes a new command. Help prints usage
 * and exits 0, invalid arguments print usage and exit 1, other failures are printed and exit 1,
 * and success exits 0. The descriptor carries only the overwrite and recursive flags.
 */
package com.elrorio.inet.mft.application.commands;

import com.elrorio.inet.mft.management.descriptors.HttpServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.Parameters;
import com.elrorio.util.cli.Console;
import com.elrorio.util.cli.ext.InvalidArgumentsException;

public class AddServiceHttpCommand extends AbstractCommand {

    /**
     * Parsed target options and console, both checked non-null in the constructor.
     */
    private final TargetOptions settings;
    private final Console console;

    /**
     * Format strings read by position: 0 is usage, 2 is the start message taking the name, and 1
     * is the completion message with no arguments.
     */
    private static final String[] strings = {decodeString(toXoredChars("")),
            decodeString(toXoredChars("")),
            decodeString(toXoredChars(""))};

    public static void main(String args[]) {
        Console console = Console.systemConsole();
        try {
            if (TargetOptions.hasHelpOption(args)) {
                showUsage(console);

                if (breakFlag == 0) {
                    System.exit(0);
                    return;
                }
            }

            TargetOptions values = TargetOptions.parse(console, args);
            String configurationFile = configurationFile(console);
            AddServiceHttpCommand command = new AddServiceHttpCommand(configurationFile, values, console);
            command.execute();
            System.exit(0);
        } catch (InvalidArgumentsException e) {
            showUsage(console);
            System.exit(1);
        } catch (Throwable t) {
            showError(console, t);
            System.exit(1);
        }
    }

    private static void showUsage(Console console) {
        console.printf(strings[0]);
    }

    private static void showError(Console console, Throwable t) {
        console.print(t);
    }

    public AddServiceHttpCommand(String cf, TargetOptions s, Console c) throws Exception {
        super(cf);
        // Each argument is validated before it is assigned.
        Parameters.assertNotNull(s);
        settings = s;
        Parameters.assertNotNull(c);
        console = c;
    }

    @Override
    protected void process() throws Exception {
        // settings.name serves as the key both for adding the service and for the domain check,
        // and a failure in either step skips the completion message.
        logOperationStarted();
        ServiceDescriptor descriptor = createDescriptor();
        manager.addService(settings.name, descriptor);
        startService(descriptor);
        logOperationCompleted();
    }

    private ServiceDescriptor createDescriptor() {
        // Only the overwrite and recursive flags from the options go into the descriptor.
        return new HttpServiceDescriptor(settings.overwrite, settings.recursive);
    }

    private void startService(ServiceDescriptor descriptor) throws Exception {
        // When the domain is not running, the service is only recorded and not started.
        if (manager.getDomainStatistics(settings.name).isRunning()) manager.startService(settings.name, descriptor);
    }

    private void logOperationStarted() {
        console.printf(strings[2], settings.name);
    }

    private void logOperationCompleted() {
        console.printf(strings[1]);
    }

    // Decodes an encoded string literal
    private static char[] toXoredChars(String text) {
        // A one-character input is XORed with 'W' first.
        char[] chars = text.toCharArray();
        if (chars.length < 2) chars[0] = (char) (chars[0] ^ 'W');
        return chars;
    }

    private static String decodeString(char[] chars) {
        // The in-place XOR runs from the last index down, with keys by i % 5 of '\035', '3',
        // '\003', '\177' and 'W', and the interned result is returned.
        for (int i = chars.length - 1; i >= 0; i--) {
            switch (i % 5) {
                case 0:
                    chars[i] = (char) (chars[i] ^ '\035');
                    break;
                case 1:
                    chars[i] = (char) (chars[i] ^ '3');
                    break;
                case 2:
                    chars[i] = (char) (chars[i] ^ '\003');
                    break;
                case 3:
                    chars[i] = (char) (chars[i] ^ '\177');
                    break;
                default:
                    chars[i] = (char) (chars[i] ^ 'W');
                    break;
            }




        }
        return new String(chars).intern();
    }
}
