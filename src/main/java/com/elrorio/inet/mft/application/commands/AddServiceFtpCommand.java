/*
 * A command-line tool that registers an FTP service for a host through the manager, built from
 * user, port, path and password, and starts it when the host's domain statistics report it
 * running. main follows the same flow as the other add-service commands. Help prints usage and
 * exits 0, invalid arguments print usage and exit 1, other failures are printed and exit 1, and
 * success exits 0. The parsed LoginCommandOptions and the console are fixed at construction and
 * used by process and its helpers.
 */
package com.elrorio.inet.mft.application.commands;

import com.elrorio.inet.mft.management.descriptors.FtpServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.Parameters;
import com.elrorio.util.cli.Console;
import com.elrorio.util.cli.ext.InvalidArgumentsException;

public class AddServiceFtpCommand extends AbstractCommand {

    private final LoginCommandOptions settings;
    private final Console console;

    /**
     * Format strings read by position: 0 is usage, 2 is the start message taking user, port and
     * host, and 1 is the completion message taking user and port; this order differs from the AFTP
     * command.
     */
    private static final String[] strings = {decodeString(toXoredChars("")),
            decodeString(toXoredChars("")),
            decodeString(toXoredChars(""))};

    public static void main(String args[]) {
        Console console = Console.systemConsole();
        try {
            if (LoginCommandOptions.isHelpRequested(args)) {
                showUsage(console);

                if (breakFlag == 0) {
                    System.exit(0);
                    return;
                }
            }

            LoginCommandOptions values = LoginCommandOptions.parse(console, args);
            String configurationFile = configurationFile(console);
            AddServiceFtpCommand command = new AddServiceFtpCommand(configurationFile, values, console);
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

    public AddServiceFtpCommand(String cf, LoginCommandOptions s, Console c) throws Exception {
        super(cf);
        // Both arguments must be non-null, and each is checked before it is stored.
        Parameters.assertNotNull(s);
        settings = s;
        Parameters.assertNotNull(c);
        console = c;
    }

    @Override
    protected void process() throws Exception {
        // Logging, descriptor creation, registration and the conditional start run in this order,
        // and any failure stops the later steps.
        logOperationStarted();
        ServiceDescriptor descriptor = createDescriptor();
        manager.addService(settings.host, descriptor);
        startService(descriptor);
        logOperationCompleted();
    }

    private ServiceDescriptor createDescriptor() {
        // The descriptor takes the option values in the order user, port, path, password.
        return new FtpServiceDescriptor(settings.user, settings.port, settings.path, settings.password);
    }

    private void startService(ServiceDescriptor descriptor) throws Exception {
        // The service is started only if the domain is already running; otherwise it stays
        // registered but stopped.
        if (manager.getDomainStatistics(settings.host).isRunning()) manager.startService(settings.host, descriptor);
    }

    private void logOperationStarted() {
        console.printf(strings[2], settings.user, Integer.toString(settings.port), settings.host);
    }

    private void logOperationCompleted() {
        console.printf(strings[1], settings.user, Integer.toString(settings.port));
    }

    // Decodes an encoded string literal
    private static char[] toXoredChars(String text) {
        char[] chars = text.toCharArray();
        // A one-character input is XORed with '\001' first.
        if (chars.length < 2) chars[0] = (char) (chars[0] ^ '\001');
        return chars;
    }

    private static String decodeString(char[] chars) {
        // Characters are XORed in place from the end, with keys by i % 5 of ' ', '\024', '\023',
        // 'Z' and '\001'; index 3, for example, uses 'Z'. The result is interned.
        for (int i = chars.length - 1; i >= 0; i--) {
            switch (i % 5) {
                case 0:
                    chars[i] = (char) (chars[i] ^ ' ');
                    break;
                case 1:
                    chars[i] = (char) (chars[i] ^ '\024');
                    break;
                case 2:
                    chars[i] = (char) (chars[i] ^ '\023');
                    break;
                case 3:
                    chars[i] = (char) (chars[i] ^ 'Z');
                    break;
                default:
                    chars[i] = (char) (chars[i] ^ '\001');
                    break;
            }




        }
        return new String(chars).intern();
    }
}
