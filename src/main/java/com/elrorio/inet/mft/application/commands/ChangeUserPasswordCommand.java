/*
 * Command-line tool that sets a new password for one account in a domain. main parses the
 * arguments into the shared static commandLine, then either prints usage or builds a command
 * through createCommand and runs it with execute, exiting with status 0 after a normal run and 1
 * otherwise. The domain and username come from options through getStringValue, and the password
 * comes from its option or from a console prompt. process checks the password against the domain's
 * password rules, then loads the account, sets the password and stores the account back through
 * manager.
 */
package com.elrorio.inet.mft.application.commands;

import com.elrorio.inet.mft.subsystems.management.service.Manager.ManagerException;
import com.elrorio.inet.mft.management.descriptors.PasswordServiceDescriptor;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.cli.CommandLine;
import com.elrorio.util.cli.Console;
import com.elrorio.util.cli.PairOption;
import com.elrorio.util.cli.SingleOption;

import java.io.IOException;

public class ChangeUserPasswordCommand extends AbstractCommand {

    private static final Console console = Console.systemConsole();

    /**
     * Messages for main, printUsage, createCommand and process, picked by index; each entry is
     * built once at class load by passing it through prepare and then decode.
     */
    private static final String[] strings = {decode(prepare("")),
            decode(prepare("")), decode(prepare("")), decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare(""))};

    /**
     * The options are static and shared by main, createCommand and printUsage; commandLine holds
     * the parsed state only after setArguments, so that call must come before any isSet or
     * getOptionValue.
     */
    private static final PairOption domainOption = new PairOption(decode(prepare("")), decode(prepare("")), false, Integer.MAX_VALUE);
    private static final PairOption usernameOption = new PairOption(decode(prepare("")), decode(prepare("")), false, Integer.MAX_VALUE);
    private static final PairOption passwordOption = new PairOption(decode(prepare("")), decode(prepare("")), false, Integer.MAX_VALUE);
    private static final SingleOption helpOption = new SingleOption(decode(prepare("")), false, Integer.MAX_VALUE);
    private static final CommandLine commandLine = new CommandLine(domainOption, usernameOption, passwordOption, helpOption);

    private final String domain;
    private final String username;
    /**
     * Checked by assertCompliantPassword and then handed unchanged to Account.setPassword.
     */
    private final char[] password;

    public static void main(String[] args) {
        try {
            // An IllegalArgumentException raised anywhere in this try leads to the usage text
            // instead of an error line.
            commandLine.setArguments(args);
            if (commandLine.isSet(helpOption)) {
                printUsage();
                // With help requested, the command still runs only when controlFlag is nonzero;
                // otherwise control falls through to exit status 1 after the usage text.
                if (controlFlag != 0) {
                    createCommand().execute();
                    System.exit(0);
                }
            } else {
                createCommand().execute();
                System.exit(0);
            }
        } catch (IllegalArgumentException e) {
            printUsage();
        } catch (Exception e) {
            // Any other exception prints a prefix message followed by the exception's own message.
            System.out.println(strings[2] + e.getMessage());
        }
        // Reached after usage or an error line, because every successful path has already exited
        // with status 0.
        System.exit(1);
    }

    private static ChangeUserPasswordCommand createCommand() throws IOException, ManagerException {
        // Domain and username are resolved before any password handling, and the third argument
        // gives getStringValue a message from strings.
        String domain = getStringValue(commandLine, domainOption, strings[11]);
        String username = getStringValue(commandLine, usernameOption, strings[12]);
        char[] password;
        // A password given as an option is used directly when controlFlag is zero; when
        // controlFlag is nonzero, the option value is replaced by a prompted one.
        if (commandLine.isSet(passwordOption)) {
            password = commandLine.getOptionValue(passwordOption).toCharArray();
            if (controlFlag == 0) {
                return new ChangeUserPasswordCommand(getConfigurationFile(), domain, username, password);
            }
        }
        String promptedPassword = console.prompt(strings[10]);
        // A null reply from the prompt becomes an empty password, which then goes through the
        // length rule in assertCompliantPassword.
        password = promptedPassword != null ? promptedPassword.toCharArray() : new char[0];
        return new ChangeUserPasswordCommand(getConfigurationFile(), domain, username, password);
    }

    private static void printUsage() {
        System.out.println(strings[5]);
        System.out.println();
        System.out.println(strings[3] + commandLine);
        System.out.println();
        System.out.println(strings[7]);
        System.out.println();
        System.out.println(strings[6]);
        System.out.println(strings[9]);
        System.out.println(strings[4]);
        System.out.println(strings[8]);
    }

    public ChangeUserPasswordCommand(String configurationFile, String domain, String username, char[] password) throws ManagerException {
        super(configurationFile);
        this.domain = domain;
        this.username = username;
        this.password = password;
    }

    @Override
    protected void process() throws Exception {
        // Validation comes first so that a rejected password throws before the account is fetched;
        // storeAccount runs only after setPassword succeeds.
        assertCompliantPassword();
        Account account = getAccount(domain, username);
        System.out.println(strings[1]);
        account.setPassword(password);
        manager.storeAccount(domain, account);
        System.out.println(strings[0]);
    }

    private void assertCompliantPassword() throws Exception {
        // Rules are checked in this order: length, uppercase, lowercase, digit, then a
        // non-alphanumeric character.
        PasswordServiceDescriptor passwordServiceDescriptor = getPasswordServiceDescriptor(domain);
        passwordServiceDescriptor.assertLengthValid(password);
        passwordServiceDescriptor.assertUppercaseIncluded(password);
        passwordServiceDescriptor.assertLowercaseIncluded(password);
        passwordServiceDescriptor.assertNumericIncluded(password);
        passwordServiceDescriptor.assertNonAlphaNumericIncluded(password);
    }

    private PasswordServiceDescriptor getPasswordServiceDescriptor(String domain) throws Exception {
        PasswordServiceDescriptor passwordServiceDescriptor = descriptorOf(domain)
                .findServiceDescriptor(PasswordServiceDescriptor.class);
        // A domain with no PasswordServiceDescriptor gets a default-constructed one, so the rule
        // checks always run.
        return passwordServiceDescriptor != null ? passwordServiceDescriptor : new PasswordServiceDescriptor();
    }

    // Applies the extra mask to single-character constants before decoding.
    private static char[] prepare(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x1e;
        }
        return chars;
    }

    // Decodes a masked string constant with a repeating five-value XOR key.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            // The key depends on position modulo 5 and repeats: index 7 gives 7 % 5 = 2, so key
            // 109.
            switch (i % 5) {
                case 0:
                    key = 126;
                    break;
                case 1:
                    key = 12;
                    break;
                case 2:
                    key = 109;
                    break;
                case 3:
                    key = 39;
                    break;
                default:
                    key = 30;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // intern returns the pooled instance, so equal constants share one String object.
        return new String(chars).intern();
    }
}
