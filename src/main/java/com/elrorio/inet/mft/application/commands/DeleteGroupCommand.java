/*
 * Command-line tool that deletes one named group from a domain. main parses the arguments, shows
 * usage and exits with status 1 on help, and otherwise builds the command from the domain and
 * group options and runs it. process first looks for a group with exactly that name among
 * manager.getGroups for the domain, deletes it only if it is found, and prints one message on
 * success and another when no group matched.
 */
package com.elrorio.inet.mft.application.commands;

import com.elrorio.inet.mft.subsystems.management.service.Manager.ManagerException;
import com.elrorio.inet.vfs.Group;
import com.elrorio.util.cli.CommandLine;
import com.elrorio.util.cli.PairOption;
import com.elrorio.util.cli.SingleOption;

public class DeleteGroupCommand extends AbstractCommand {

    private static final String[] strings = {decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")), decode(prepare("")),
            decode(prepare(""))};

    private static final PairOption domainOption = new PairOption(decode(prepare("")), decode(prepare("")), false, Integer.MAX_VALUE);
    private static final PairOption groupOption = new PairOption(decode(prepare("")), decode(prepare("")), false, Integer.MAX_VALUE);
    private static final SingleOption helpOption = new SingleOption(decode(prepare("")), false, Integer.MAX_VALUE);
    private static final CommandLine commandLine = new CommandLine(domainOption, groupOption, helpOption);

    private final String domain;
    private final String groupName;

    public static void main(String[] args) {
        try {
            commandLine.setArguments(args);
            // Exiting here keeps the command from running after the usage text.
            if (commandLine.isSet(helpOption)) {
                printUsage();
                System.exit(1);
            }
            createCommand().execute();
        } catch (Exception e) {
            // Any exception, including one from parsing or from the delete, prints a prefix
            // message and its text, after which main returns without an explicit exit.
            System.out.println(strings[4] + e.getMessage());
        }
    }

    private static void printUsage() {
        System.out.println(strings[8]);
        System.out.println();
        System.out.println(strings[11]);
        System.out.println();
        System.out.println(strings[10]);
        System.out.println(strings[9]);
        System.out.println(strings[7]);
    }

    private static AbstractCommand createCommand() throws Exception {
        String domain = getStringValue(commandLine, domainOption, strings[6]);
        // The domain is read before the group name, and each read gets its own message.
        String group = getStringValue(commandLine, groupOption, strings[5]);
        return new DeleteGroupCommand(getConfigurationFile(), domain, group);
    }

    public DeleteGroupCommand(String configurationFile, String domain, String groupName) throws ManagerException {
        super(configurationFile);
        this.domain = domain;
        this.groupName = groupName;
    }

    @Override
    protected void process() throws Exception {
        System.out.println(strings[3]);
        // The existence check keeps deleteGroup from being called for a name that is not in the
        // domain.
        if (groupExists()) {
            manager.deleteGroup(domain, groupName);
            System.out.println(strings[0] + groupName + strings[2]);
            // When controlFlag is zero, success ends here; when it is nonzero, the not-found style
            // message is also printed after the delete.
            if (controlFlag == 0) {
                return;
            }
        }
        // Reached when no group matched, or after a delete when controlFlag is nonzero.
        System.out.println(strings[0] + groupName + strings[1]);
    }

    /**
     * Compares names with equals, so the match is exact and case-sensitive; an empty group array
     * returns false.
     */
    private boolean groupExists() throws Exception {
        Group[] groups = manager.getGroups(domain);
        for (Group group : groups) {
            if (group.getName().equals(groupName)) {
                return true;
            }
            // When controlFlag is nonzero, the loop stops after comparing only the first group in
            // the array.
            if (controlFlag != 0) {
                break;
            }
        }
        return false;
    }

    // Applies the extra mask to single-character constants before decoding.
    private static char[] prepare(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x6d;
        }
        return chars;
    }

    // Decodes a masked string constant with a repeating five-value XOR key.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            // The key cycles with position modulo 5: index 5 gives 5 % 5 = 0, so key 118.
            switch (i % 5) {
                case 0:
                    key = 118;
                    break;
                case 1:
                    key = 25;
                    break;
                case 2:
                    key = 79;
                    break;
                case 3:
                    key = 40;
                    break;
                default:
                    key = 109;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
