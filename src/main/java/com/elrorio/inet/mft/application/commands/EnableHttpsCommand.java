/*
 * Enables HTTPS access to the web service using a host, port and user from the command line. main
 * handles help and argument errors, builds a HostPortUserCommand from the console, reads the
 * configuration file path and runs the command. process loads the web service descriptor from the
 * inherited manager and sets the HTTPS address, port and enabled flag on its configuration. It
 * also sets the key alias derived from the user, then stores the same descriptor back between two
 * console messages.
 */
package com.elrorio.inet.mft.application.commands;

import com.elrorio.inet.mft.WebServiceDescriptor;
import com.elrorio.inet.mft.management.common.WebConfiguration;
import com.elrorio.util.Parameters;
import com.elrorio.util.cli.Console;
import com.elrorio.util.cli.ext.InvalidArgumentsException;

public class EnableHttpsCommand  extends AbstractCommand {

    private final HostPortUserCommand httpsSettings;
    private final Console console;
    private static final String[] STRINGS = {decode(toChars("")),
            decode(toChars("")),
            decode(toChars(""))};

    public static void main(String[] args) {
        Console console = Console.systemConsole();
        try {
            run: {
                // With help requested and AbstractCommand.flowControl at zero, the labelled break
                // skips parsing and the run and exits with status 0.
                if (HostPortUserCommand.isHelpRequested(args)) {
                    showUsage(console);
                    if (AbstractCommand.flowControl == 0) {
                        break run;
                    }
                }
                HostPortUserCommand httpsSettings = HostPortUserCommand.fromConsole(console, args);
                String configurationFile = configurationFile(console);
                new EnableHttpsCommand(configurationFile, httpsSettings, console).execute();
            }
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
        console.printf(STRINGS[0]);
    }

    private static void showError(Console console, Throwable t) {
        console.print(t);
    }

    public EnableHttpsCommand(String configurationFile, HostPortUserCommand httpsSettings, Console console) throws Exception {
        // super runs first, so the configuration is loaded before either argument is checked for
        // null.
        super(configurationFile);
        Parameters.assertNotNull(httpsSettings);
        this.httpsSettings = httpsSettings;
        Parameters.assertNotNull(console);
        this.console = console;
    }

    @Override
    protected void process() throws Exception {
        logOperationStarted();
        WebServiceDescriptor wsDescriptor = manager.getWebServiceConfiguration();
        WebConfiguration webServiceConfiguration = wsDescriptor.getConfiguration();
        webServiceConfiguration.setHttpsAddress(httpsSettings.host);
        webServiceConfiguration.setHttpsPort(httpsSettings.port);
        webServiceConfiguration.setHttpsEnabled(true);
        // The key alias is whatever the inherited getKey returns for the command-line user. The
        // address, port and flag are already set when it is called.
        webServiceConfiguration.setKeyAlias(getKey(httpsSettings.user));
        // The descriptor is handed back in a single call after all four HTTPS fields are set.
        manager.setWebServiceConfiguration(wsDescriptor);
        logOperationCompleted();
    }

    private void logOperationStarted() {
        // The start message uses STRINGS[2] and the completion message uses STRINGS[1], the
        // reverse of index order.
        console.printf(STRINGS[2], httpsSettings.host, Integer.toString(httpsSettings.port));
    }

    private void logOperationCompleted() {
        console.printf(STRINGS[1], httpsSettings.host, Integer.toString(httpsSettings.port));
    }

    // Converts an encoded literal to characters, pre-masking single-character literals.
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x15;
        }
        return chars;
    }

    // Decodes an encoded literal with a repeating five-value XOR key.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 80;
                    break;
                case 1:
                    key = 81;
                    break;
                case 2:
                    key = 57;
                    break;
                case 3:
                    key = 25;
                    break;
                default:
                    key = 21;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
