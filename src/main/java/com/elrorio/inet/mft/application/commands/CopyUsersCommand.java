/*
 * Command-line tool that copies every account of one domain into another. main parses the
 * arguments into the shared commandLine and, unless help is requested, builds the command from the
 * source and target options and runs it, exiting with status 0 after a normal run and 1 after
 * usage or an error. process fetches the source accounts, throws if there are none, and stores
 * each one into the target domain through manager between two progress messages.
 */
package com.elrorio.inet.mft.application.commands;

import com.elrorio.inet.mft.subsystems.management.service.Manager.ManagerException;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.cli.CommandLine;
import com.elrorio.util.cli.Option;
import com.elrorio.util.cli.PairOption;
import com.elrorio.util.cli.SingleOption;

public class CopyUsersCommand extends AbstractCommand {

    /**
     * Message table indexed by main, printUsage, createCommand and process; several entries are
     * format strings used with printf.
     */
    private static final String[] strings = {decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")), decode(prepare(""))};

    private static final Option sourceOption = new PairOption(decode(prepare("")), decode(prepare("")), false, Integer.MAX_VALUE);
    private static final Option targetOption = new PairOption(decode(prepare("")), decode(prepare("")), false, Integer.MAX_VALUE);
    private static final Option helpOption = new SingleOption(decode(prepare("")), false, Integer.MAX_VALUE);
    private static final CommandLine commandLine = new CommandLine(sourceOption, targetOption, helpOption);

    private final String sourceDomain;
    private final String targetDomain;

    public static void main(String[] args) {
        try {
            commandLine.setArguments(args);
            // With help requested, the command runs only when controlFlag is nonzero; otherwise
            // control falls through to exit status 1.
            if (commandLine.isSet(helpOption)) {
                printUsage();
                if (controlFlag != 0) {
                    createCommand().execute();
                    System.exit(0);
                }
            } else {
                createCommand().execute();
                System.exit(0);
            }
        } catch (IllegalArgumentException e) {
            // An IllegalArgumentException anywhere in the try shows usage; any other exception
            // prints a prefix and its message.
            printUsage();
        } catch (Exception e) {
            System.out.println(strings[2] + e.getMessage());
        }
        System.exit(1);
    }

    private static void printUsage() {
        System.out.println(strings[6]);
        System.out.println();
        // This entry is a format string, and commandLine's text form is substituted where the
        // format places it.
        System.out.printf(strings[8], commandLine);
        System.out.println(strings[5]);
        System.out.println();
        System.out.println(strings[3]);
        System.out.println(strings[4]);
        System.out.println(strings[7]);
    }

    private static CopyUsersCommand createCommand() throws Exception {
        // Source and target are read separately, each with its own message passed to
        // getStringValue.
        String sourceDomain = getStringValue(commandLine, sourceOption, strings[0]);
        String targetDomain = getStringValue(commandLine, targetOption, strings[1]);
        return new CopyUsersCommand(getConfigurationFile(), sourceDomain, targetDomain);
    }

    public CopyUsersCommand(String configurationFile, String sourceDomain, String targetDomain) throws ManagerException {
        super(configurationFile);
        this.sourceDomain = sourceDomain;
        this.targetDomain = targetDomain;
    }

    @Override
    protected void process() throws Exception {
        Account[] accounts = manager.getAccounts(sourceDomain);
        // An empty source domain throws an exception naming the domain, before any message is
        // printed or any account is stored.
        if (accounts.length == 0) {
            throw new Exception(strings[12] + sourceDomain + strings[11]);
        }
        // Both messages are formats that take the source domain name first and then the target
        // domain name.
        System.out.printf(strings[9], sourceDomain, targetDomain);
        copyAccounts(accounts, targetDomain);
        System.out.printf(strings[10], sourceDomain, targetDomain);
    }

    private void copyAccounts(Account[] accounts, String target) throws ManagerException {
        // Accounts are stored one at a time in array order, so a ManagerException partway through
        // leaves the earlier accounts already stored in the target.
        for (Account account : accounts) {
            manager.storeAccount(target, account);
            // When controlFlag is nonzero, only the first account is stored.
            if (controlFlag != 0) {
                break;
            }
        }
    }

    // Applies the extra mask to single-character constants before decoding.
    private static char[] prepare(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 5;
        }
        return chars;
    }

    // Decodes a masked string constant with a repeating five-value XOR key.
    private static String decode(char[] chars) {
        // The key repeats every five characters: index 12 gives 12 % 5 = 2, so key 39.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 68;
                    break;
                case 1:
                    key = 99;
                    break;
                case 2:
                    key = 39;
                    break;
                case 3:
                    key = 102;
                    break;
                default:
                    key = 5;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
