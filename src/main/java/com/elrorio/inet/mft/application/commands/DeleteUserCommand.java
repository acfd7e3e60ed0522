/*
 * Deletes a user account from a domain through the inherited manager, driven by command-line
 * options, and can also delete every account owned by the deleted login, level by level down the
 * ownership chain. main loads the arguments into the static commandLine. createCommand reads the
 * domain, account and switch values back out of it, and the instance keeps them for process and
 * its helpers. process deletes the account when findAccount returns it, and otherwise raises an
 * error unless the ignore-missing switch was given. main exits with status 0 after a completed run
 * and 1 after usage or a caught exception.
 */
package com.elrorio.inet.mft.application.commands;

import com.elrorio.inet.mft.subsystems.management.service.Manager.ManagerException;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.cli.CommandLine;
import com.elrorio.util.cli.PairOption;
import com.elrorio.util.cli.SingleOption;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class DeleteUserCommand extends AbstractCommand {

    /**
     * The option definitions and the parser are static and shared, so parsed argument state lives
     * in commandLine itself; setArguments must run before isSet or createCommand read from it.
     */
    private static final PairOption domainOption;
    private static final PairOption accountOption;
    private static final SingleOption recursiveOption;
    private static final SingleOption ignoreMissingOption;
    private static final SingleOption helpOption;
    private static final CommandLine commandLine;

    /**
     * Messages are addressed only by index. printUsage prints indices 10, 15, 14, 11, 13, 9 and 12
     * in that order, so reordering this array changes every message and the usage text.
     */
    private static final String[] STRINGS = {decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars(""))};

    static {
        domainOption = new PairOption(decode(toChars("")), decode(toChars("")), false, Integer.MAX_VALUE);
        accountOption = new PairOption(decode(toChars("")), decode(toChars("")), false, Integer.MAX_VALUE);
        recursiveOption = new SingleOption(decode(toChars("")), false, Integer.MAX_VALUE);
        ignoreMissingOption = new SingleOption(decode(toChars("")), false, Integer.MAX_VALUE);
        helpOption = new SingleOption(decode(toChars("")), false, Integer.MAX_VALUE);
        commandLine = new CommandLine(domainOption, accountOption, recursiveOption, ignoreMissingOption, helpOption);
    }

    private final String domainName;
    private final String accountName;
    private boolean recursive;
    private boolean ignoreMissing;

    public static void main(String[] args) {
        try {
            commandLine.setArguments(args);
            // With the help switch, usage is printed. When AbstractCommand.flowControl is zero,
            // nothing runs and control drops to System.exit(1), so a help request ends with status
            // 1.
            if (commandLine.isSet(helpOption)) {
                printUsage();
                if (AbstractCommand.flowControl != 0) {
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
            System.out.println(STRINGS[2] + e.getMessage());
        }
        System.exit(1);
    }

    private static void printUsage() {
        System.out.println(STRINGS[10]);
        System.out.println();
        System.out.println(STRINGS[15]);
        System.out.println();
        System.out.println(STRINGS[14]);
        System.out.println(STRINGS[11]);
        System.out.println(STRINGS[13]);
        System.out.println(STRINGS[9]);
        System.out.println(STRINGS[12]);
    }

    private static AbstractCommand createCommand() throws Exception {
        String domainName = getStringValue(commandLine, domainOption, STRINGS[1]);
        String accountName = getStringValue(commandLine, accountOption, STRINGS[0]);
        // Both switches are plain presence flags: an absent switch gives false.
        boolean recursiveDelete = commandLine.isSet(recursiveOption);
        boolean ignoreMissing = commandLine.isSet(ignoreMissingOption);
        return new DeleteUserCommand(getConfigurationFile(), domainName, accountName, recursiveDelete, ignoreMissing);
    }

    /**
     * The base class is built from the configuration file first, so a ManagerException from it
     * stops construction before any field is set.
     */
    public DeleteUserCommand(String configFile, String domainName, String accountName, boolean recursive, boolean ignoreMissing) throws ManagerException {
        super(configFile);
        this.domainName = domainName;
        this.accountName = accountName;
        this.recursive = recursive;
        this.ignoreMissing = ignoreMissing;
    }

    @Override
    protected void process() throws Exception {
        System.out.println(STRINGS[4]);
        if (accountExists(accountName)) {
            deleteAccount(accountName);
            // After a successful delete the method returns while AbstractCommand.flowControl is
            // zero; otherwise it falls through to the missing-account check below.
            if (AbstractCommand.flowControl == 0) {
                return;
            }
        }
        // A missing account is an error unless ignoreMissing is set, in which case the command
        // finishes quietly.
        if (!ignoreMissing) {
            throw new Exception(STRINGS[5] + accountName + STRINGS[3]);
        }
    }

    /**
     * The named account is deleted before its owned accounts are listed, and each owned login is
     * passed back into this method. With recursion on, A owning B owning C deletes A, then B, then
     * C, and every level prints its own deletion message and STRINGS[8].
     */
    private void deleteAccount(String accountName) throws ManagerException {
        manager.deleteAccount(domainName, accountName);
        System.out.println(STRINGS[7] + accountName + STRINGS[6]);
        if (recursive) {
            System.out.println(STRINGS[8]);
            for (Iterator i = getOwnedAccounts(accountName); i.hasNext(); ) {
                Account accountToDelete = (Account) i.next();
                deleteAccount(accountToDelete.getLogin());
                // A nonzero AbstractCommand.flowControl stops the remaining owned accounts at this
                // level from being deleted.
                if (flowControl != 0) return;
            }
        }
    }

    private boolean accountExists(String accountName) throws ManagerException {
        // A null from findAccount is taken to mean the account does not exist in this domain.
        return manager.findAccount(domainName, accountName) != null;
    }

    private Iterator getOwnedAccounts(String owner) throws ManagerException {
        // Arrays.asList returns a fixed-size list, so it is copied into an ArrayList to let the
        // iterator below remove entries.
        List accounts = new ArrayList(Arrays.asList(manager.getAccounts(domainName)));
        for (Iterator i = accounts.iterator(); i.hasNext(); ) {
            Account account = (Account) i.next();
            // Only accounts whose owner equals the given login exactly are kept. An account with a
            // null owner is dropped, and owner itself must not be null.
            if (!owner.equals(account.getOwner())) {
                i.remove();
            }
            if (flowControl != 0) break;
        }
        return accounts.iterator();
    }

    // Converts an encoded literal to characters, pre-masking single-character literals.
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x3b;
        }
        return chars;
    }

    // Decodes an encoded literal with a repeating five-value XOR key.
    private static String decode(char[] chars) {
        // The key follows the index modulo 5: index 7 gives 7 % 5 = 2, the third key, and index 5
        // wraps back to the first key.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 54;
                    break;
                case 1:
                    key = 70;
                    break;
                case 2:
                    key = 25;
                    break;
                case 3:
                    key = 108;
                    break;
                default:
                    key = 59;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // intern returns the canonical String instance for equal text, so equal messages share one
        // object.
        return new String(chars).intern();
    }
}
