/*
 * Command-line tool that deletes a whole domain through manager. main parses the arguments, prints
 * usage and exits with status 1 when help is requested, and otherwise builds the command from the
 * domain option and runs it. process prints one message before the delete and another after it,
 * each built around the domain name.
 */
package com.elrorio.inet.mft.application.commands;

import com.elrorio.inet.mft.subsystems.management.service.Manager.ManagerException;
import com.elrorio.util.cli.CommandLine;
import com.elrorio.util.cli.PairOption;
import com.elrorio.util.cli.SingleOption;

public class DeleteDomainCommand extends AbstractCommand {

    private static final String[] strings = {decode(prepare("")), decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare(""))};

    private static final PairOption domainOption = new PairOption(decode(prepare("")), decode(prepare("")), false, Integer.MAX_VALUE);
    private static final SingleOption helpOption = new SingleOption(decode(prepare("")), false, Integer.MAX_VALUE);
    private static final CommandLine commandLine = new CommandLine(domainOption, helpOption);

    private final String domain;

    /**
     * A normal run and an error both return from main without calling System.exit; only the help
     * path exits explicitly.
     */
    public static void main(String[] args) {
        try {
            commandLine.setArguments(args);
            if (commandLine.isSet(helpOption)) {
                printUsage();
                // Exiting here keeps createCommand from running after the usage text.
                System.exit(1);
            }
            createCommand().execute();
        } catch (Exception e) {
            // Any exception from parsing, from reading the domain option or from the delete prints
            // a prefix message and its text.
            System.out.println(strings[3] + e.getMessage());
        }
    }

    private static void printUsage() {
        System.out.println(strings[4]);
        System.out.println();
        System.out.println(strings[6]);
        System.out.println();
        System.out.println(strings[5]);
        System.out.println(strings[7]);
    }

    private static AbstractCommand createCommand() throws Exception {
        // Reads the required domain name, passing getStringValue a message from strings.
        String domain = getStringValue(commandLine, domainOption, strings[8]);
        return new DeleteDomainCommand(getConfigurationFile(), domain);
    }

    public DeleteDomainCommand(String configurationFile, String domain) throws ManagerException {
        super(configurationFile);
        this.domain = domain;
    }

    @Override
    protected void process() throws Exception {
        System.out.println(strings[0] + domain + strings[2]);
        // The message after this line is printed only when deleteDomain returns without throwing,
        // so it marks completion.
        manager.deleteDomain(domain);
        System.out.println(strings[0] + domain + strings[1]);
    }

    // Applies the extra mask to single-character constants before decoding.
    private static char[] prepare(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x6b;
        }
        return chars;
    }

    // Decodes a masked string constant with a repeating five-value XOR key.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                // Example: index 9 gives 9 % 5 = 4, which reaches the default case and key 107.
                case 0:
                    key = 127;
                    break;
                case 1:
                    key = 93;
                    break;
                case 2:
                    key = 86;
                    break;
                case 3:
                    key = 36;
                    break;
                default:
                    key = 107;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
