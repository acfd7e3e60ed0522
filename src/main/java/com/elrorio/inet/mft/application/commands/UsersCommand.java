/*
 * Lists the accounts of a domain, or switches them between enabled and disabled, from the command
 * line. main parses five options into one shared static CommandLine, and createCommand picks one
 * of three modes: a listing filtered by state, a state check for one account, or an update of
 * matching accounts. Each mode builds a UsersCommand holding the domain, an account filter and
 * whether to update. Its process then walks the domain's accounts through that filter, printing or
 * storing each one.
 */
package com.elrorio.inet.mft.application.commands;

import com.elrorio.inet.mft.subsystems.management.service.Manager.ManagerException;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.cli.CommandLine;
import com.elrorio.util.cli.MutuallyExclusiveOption;
import com.elrorio.util.cli.Option;
import com.elrorio.util.cli.PairOption;
import com.elrorio.util.cli.SingleOption;
import com.elrorio.util.collections.FilterIterator;
import com.elrorio.util.functor.UnaryPredicate;

import java.io.IOException;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.Iterator;

public class UsersCommand extends AbstractCommand {

    private static final Option domainOption;

    static {
        domainOption = new PairOption(decodeString(xorChars("")), decodeString(xorChars("")), false, Integer.MAX_VALUE);
    }

    private static final Option listOption;

    static {
        listOption = new SingleOption(decodeString(xorChars("")), false, Integer.MAX_VALUE);
    }

    private static final Option accountOption;

    static {
        accountOption = new PairOption(decodeString(xorChars("")), decodeString(xorChars("")), false, Integer.MAX_VALUE);
    }

    /**
     * Static initializers run in textual order, so these two values must stay above the
     * stateOption block; they are also the only states the update prompt accepts.
     */
    private static final String enabledValue = decodeString(xorChars(""));
    private static final String disabledValue = decodeString(xorChars(""));
    private static final Option stateOption;

    static {
        stateOption = new MutuallyExclusiveOption(new String[]{enabledValue, disabledValue}, false, Integer.MAX_VALUE);
    }

    private static final Option helpOption;

    static {
        helpOption = new SingleOption(decodeString(xorChars("")), false, Integer.MAX_VALUE);
    }

    private static final CommandLine commandLine;

    static {
        // Shared by all the static methods; setArguments in main must run before any isSet or
        // getOptionValue call.
        commandLine = new CommandLine(domainOption, listOption, accountOption, stateOption, helpOption);
    }

    public static void main(String[] args) {
        try {
            commandLine.setArguments(args);
            // After the help text nothing exits with 0, so the run falls through to exit with 1.
            if (commandLine.isSet(helpOption)) {
                printUsage();
            } else {
                (createCommand()).execute();
                System.exit(0);
            }
        } catch (IllegalArgumentException e) {
            // Argument errors print usage; any other Exception prints strings[6] followed by its
            // message; both end in exit status 1.
            printUsage();
        } catch (Exception e) {
            System.out.println(strings[6] + e.getMessage());
        }

        System.exit(1);
    }

    private static void printUsage() {
        System.out.println(strings[15]);
        System.out.println();
        System.out.printf(strings[7], commandLine);
        System.out.println(strings[13]);
        System.out.println();
        System.out.println(strings[11]);
        System.out.println(strings[10]);
        System.out.println(strings[12]);
        System.out.println(strings[9]);
        System.out.println(strings[8]);
        System.out.println(strings[14]);
    }

    private static UsersCommand createCommand() throws IOException, ManagerException {
        String domain = getStringValue(commandLine, domainOption, strings[2]);
        // The list option wins whatever else is given; otherwise an account without a state gives
        // the check mode, and every other case, such as account plus state or no account at all,
        // gives the update mode.
        return commandLine.isSet(listOption) ? createListCommand(domain) : (commandLine.isSet(accountOption) && !commandLine.isSet(stateOption) ? createCheckUserStateCommand(domain) : createActionCommand(domain));
    }

    private static UsersCommand createListCommand(String domain) throws IOException, ManagerException {
        UnaryPredicate predicate = new UnaryPredicate.True();
        // With no state option, or a value that is neither enabledValue nor disabledValue, the
        // filter stays True and every account is listed.
        if (commandLine.isSet(stateOption)) {
            String state = commandLine.getOptionValue(stateOption);
            if (enabledValue.equals(state)) {
                predicate = new EnabledAccountPredicate();
            } else if (disabledValue.equals(state)) {
                predicate = new DisabledAccountPredicate();
            }
        }

        return new UsersCommand(getConfigurationFile(), domain, predicate, false, null);
    }

    private static UsersCommand createCheckUserStateCommand(String domain) throws IOException, ManagerException {
        String account = commandLine.getOptionValue(accountOption);
        AccountLoginPredicate predicate = new AccountLoginPredicate(account);
        return new UsersCommand(getConfigurationFile(), domain, predicate, false, null);
    }

    private static UsersCommand createActionCommand(String domain) throws IOException, ManagerException {
        String account = commandLine.getOptionValue(accountOption);
        // Without an account option the update covers every account in the domain; with one,
        // accounts are chosen by LoginPatternPredicate rather than AccountLoginPredicate.
        UnaryPredicate predicate = account != null ? new LoginPatternPredicate(account) : new UnaryPredicate.True();
        String state = "";

        // Keep prompting until a valid state value is given.
        while (!state.equals(enabledValue) && !state.equals(disabledValue)) {
            // The empty starting value forces at least one pass; any answer other than the two
            // state values asks again.
            String prompt = account != null ? String.format(strings[0], account, enabledValue, disabledValue) : String.format(strings[1], enabledValue, disabledValue);
            state = getStringValue(commandLine, stateOption, prompt);
        }

        // Only this factory passes updateState true, and always with a non-null enabledState,
        // which updateAccount relies on.
        return new UsersCommand(getConfigurationFile(), domain, predicate, true, enabledValue.equals(state));
    }

    private final String domain;
    private final UnaryPredicate<Account> filter;
    private final boolean updateState;
    /**
     * Null in the list and check modes, where it is never read.
     */
    private final Boolean enabledState;

    public UsersCommand(String conf, String domain, UnaryPredicate<Account> filter, boolean updateState, Boolean enabledState) throws ManagerException {
        super(conf);
        this.domain = domain;
        this.filter = filter;
        this.updateState = updateState;
        this.enabledState = enabledState;
    }

    @Override
    protected void process() throws Exception {
        // The domain is looked up before its accounts are fetched, so nothing is printed or stored
        // until descriptorOf returns.
        assertValidDomain(domain);
        // Arrays.asList wraps the fetched array without copying; the filter decides which accounts
        // reach the loop.
        Iterator iterator = FilterIterator.adapt(Arrays.asList(manager.getAccounts(domain)).iterator(), filter);
        PrintStream out = System.out;
        out.printf(strings[4], domain);

        while (iterator.hasNext()) {
            Account account = (Account) iterator.next();
            if (updateState) {
                updateAccount(account, out);
            } else {
                printAccountInfo(account, out);
            }
        }
    }

    private void updateAccount(Account account, PrintStream out) throws ManagerException {
        account.setEnabled(enabledState);
        // Each account is stored as soon as it changes, so a failure partway leaves the earlier
        // accounts already updated.
        manager.storeAccount(domain, account);
        out.printf(strings[3], account.getLogin());
    }

    private void printAccountInfo(Account account, PrintStream out) {
        out.printf(strings[5], account.getLogin(), account.isEnabled());
    }

    private void assertValidDomain(String domain) throws Exception {
        descriptorOf(domain);
    }

    private static char[] xorChars(String s) {
        char[] arr = s.toCharArray();
        if (arr.length < 2) arr[0] ^= 7;
        return arr;
    }

    // Decodes an XOR-encoded string literal.
    private static java.lang.String decodeString(char[] chars) {
        for (int i = 0, size = chars.length; i < size; ++i)
            chars[i] ^= i % 5 == 0 ? 67 : i % 5 == 1 ? 41 : i % 5 == 2 ? 63 : i % 5 == 3 ? 16 : 7;
        return new String(chars).intern();
    }

    /**
     * Declared after the static option blocks but read only inside methods, which run after class
     * initialization has filled it.
     */
    private static final String strings[] = {
            UsersCommand.decodeString(xorChars("")),
            UsersCommand.decodeString(xorChars("")),
            UsersCommand.decodeString(xorChars("")),
            UsersCommand.decodeString(xorChars("")),
            UsersCommand.decodeString(xorChars("")),
            UsersCommand.decodeString(xorChars("")),
            UsersCommand.decodeString(xorChars("")),
            UsersCommand.decodeString(xorChars("")),
            UsersCommand.decodeString(xorChars("")),
            UsersCommand.decodeString(xorChars("")),
            UsersCommand.decodeString(xorChars("")),
            UsersCommand.decodeString(xorChars("")),
            UsersCommand.decodeString(xorChars("")),
            UsersCommand.decodeString(xorChars("")),
            UsersCommand.decodeString(xorChars("")),
            UsersCommand.decodeString(xorChars(""))
    };

}
