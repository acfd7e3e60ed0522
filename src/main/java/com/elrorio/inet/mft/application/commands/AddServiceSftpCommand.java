/*
 * Registers an SFTP service descriptor under the domain named by options.host, and starts it at
 * once if that domain is running. main parses ConnectionOptions, resolves the configuration file
 * and runs the command through execute. process logs a start message, builds the descriptor from
 * username, port, remote path and password, and adds it through the inherited manager. It then
 * starts the service only when the domain is running and logs completion. Console texts come from
 * the strings table, which is filled once when the class loads.
 */
package com.elrorio.inet.mft.application.commands;

import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.SftpServiceDescriptor;
import com.elrorio.util.Parameters;
import com.elrorio.util.cli.Console;
import com.elrorio.util.cli.ext.InvalidArgumentsException;

public class AddServiceSftpCommand extends AbstractCommand {

    private final ConnectionOptions options;

    private final Console console;

    public static void main(String[] args) {
        Console console = Console.systemConsole();
        try {
            // Help is checked before parsing, so a help request succeeds even when the other
            // arguments would not parse.
            if (ConnectionOptions.hasHelpOption(args)) {
                showUsage(console);
            } else {
                ConnectionOptions options = ConnectionOptions.parse(console, args);
                String configurationFile = configurationFile(console);

                new AddServiceSftpCommand(configurationFile, options, console).execute();
            }
            // Reached after printing help or after a completed run, so both end with status 0.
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
     * The base constructor runs first with the configuration file and may throw; options and
     * console must both be non-null.
     */
    public AddServiceSftpCommand(String configurationFile, ConnectionOptions options, Console console) throws Exception {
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
        // The service is added before the running check, so it is stored whether or not the domain
        // is currently running.
        manager.addService(options.host, descriptor);
        startService(descriptor);
        logOperationCompleted();
    }

    private ServiceDescriptor createDescriptor() {
        return new SftpServiceDescriptor(options.username, options.port, options.remotePath, options.password);
    }

    /**
     * When the domain statistics do not report running, the service stays added but is not
     * started.
     */
    private void startService(ServiceDescriptor descriptor) throws Exception {
        if (manager.getDomainStatistics(options.host).isRunning()) {
            manager.startService(options.host, descriptor);
        }
    }

    private void logOperationStarted() {
        // The port is passed to the format as text through Integer.toString, together with
        // username and host.
        console.printf(strings[0], options.username, Integer.toString(options.port), options.host);
    }

    private void logOperationCompleted() {
        console.printf(strings[2], options.username, Integer.toString(options.port));
    }

    /**
     * strings[0] holds the start message, strings[1] the usage text and strings[2] the completion
     * message, matching the indexes the methods above use.
     */
    private final static String[] strings = {
            decode(toXorChars("")),

            decode(toXorChars("")),

            decode(toXorChars(""))
    };

    /**
     * A value shorter than two characters has its first char XORed with 0x21 here, and decode then
     * XORs it again with its own key.
     */
    private static char[] toXorChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x21;
        }
        return chars;
    }

    // XOR-decodes an obfuscated string literal with a repeating five-value key
    private static String decode(char[] chars) {
        // The key cycles over five values by index modulo 5. For example, index 7 gives 7 % 5 = 2
        // and key 84. The array is changed in place, and the interned result lets equal texts
        // share one String instance.
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 85;
                    break;
                case 1:
                    key = 1;
                    break;
                case 2:
                    key = 84;
                    break;
                case 3:
                    key = 11;
                    break;
                default:
                    key = 33;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }

}
