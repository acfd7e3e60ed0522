/*
 * A command-line tool that registers an AFTP service for a host through the manager, and starts it
 * at once if that host's domain statistics report it running. main shows usage and exits 0 when
 * help is requested. Otherwise it parses ConnectCommandOptions, reads the configuration file path
 * through the console, and executes a new command. Invalid arguments print usage and exit 1, any
 * other Throwable is printed and exits 1, and success exits 0.
 */
package com.elrorio.inet.mft.application.commands;

import com.elrorio.inet.mft.AftpServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.Parameters;
import com.elrorio.util.cli.Console;
import com.elrorio.util.cli.ext.InvalidArgumentsException;
import com.elrorio.util.net.TransportAddress;

public class AddServiceAftpCommand extends AbstractCommand {

    /**
     * Parsed options and output console, both checked non-null in the constructor.
     */
    private final ConnectCommandOptions settings;
    private final Console console;

    /**
     * Format strings read by position: 1 is usage, 0 is the start message taking user, port and
     * host, and 2 is the completion message taking user and port.
     */
    private static final String[] strings = {decodeString(toXoredChars("")),
            decodeString(toXoredChars("")),
            decodeString(toXoredChars(""))};

    public static void main(String args[]) {
        Console console = Console.systemConsole();
        try {
            if (ConnectCommandOptions.isHelpRequested(args)) {
                showUsage(console);

                if (breakFlag == 0) {
                    System.exit(0);
                    return;
                }
            }

            ConnectCommandOptions values = ConnectCommandOptions.parse(console, args);
            String configurationFile = configurationFile(console);
            AddServiceAftpCommand command = new AddServiceAftpCommand(configurationFile, values, console);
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
        console.printf(strings[1]);
    }

    private static void showError(Console console, Throwable t) {
        console.print(t);
    }

    public AddServiceAftpCommand(String cf, ConnectCommandOptions s, Console c) throws Exception {
        super(cf);
        // Each argument is checked before it is assigned; super(cf) has already run by this point.
        Parameters.assertNotNull(s);
        settings = s;
        Parameters.assertNotNull(c);
        console = c;
    }

    @Override
    protected void process() throws Exception {
        // If addService or startService throws, the completion message is not printed and the
        // exception propagates.
        logOperationStarted();
        ServiceDescriptor descriptor = createDescriptor();
        manager.addService(settings.host, descriptor);
        startService(descriptor);
        logOperationCompleted();
    }

    private ServiceDescriptor createDescriptor() {
        // The transport address is built from settings.user and settings.port, and the path and
        // secure flag are passed as they are.
        return new AftpServiceDescriptor(new TransportAddress(settings.user, settings.port), settings.path,
            settings.secure);
    }

    private void startService(ServiceDescriptor descriptor) throws Exception {
        // When the domain is not running, the service is only added to the configuration and is
        // left stopped.
        if (manager.getDomainStatistics(settings.host).isRunning()) manager.startService(settings.host, descriptor);
    }

    private void logOperationStarted() {
        // The port is converted to a String before it is passed to the format.
        console.printf(strings[0], settings.user, Integer.toString(settings.port), settings.host);
    }

    private void logOperationCompleted() {
        console.printf(strings[2], settings.user, Integer.toString(settings.port));
    }

    // Decodes an encoded string literal
    private static char[] toXoredChars(String text) {
        // A single-character input is XORed with '.' first.
        char[] chars = text.toCharArray();
        if (chars.length < 2) chars[0] = (char) (chars[0] ^ '.');
        return chars;
    }

    private static String decodeString(char[] chars) {
        // Same in-place scheme as the other commands, with keys by i % 5 of '9', 'R', '\t', '>'
        // and '.', and an interned result.
        for (int i = chars.length - 1; i >= 0; i--) {
            switch (i % 5) {
                case 0:
                    chars[i] = (char) (chars[i] ^ '9');
                    break;
                case 1:
                    chars[i] = (char) (chars[i] ^ 'R');
                    break;
                case 2:
                    chars[i] = (char) (chars[i] ^ '\t');
                    break;
                case 3:
                    chars[i] = (char) (chars[i] ^ '>');
                    break;
                default:
                    chars[i] = (char) (chars[i] ^ '.');
                    break;
            }




        }
        return new String(chars).intern();
    }
}
