/*
 * Imports user accounts from a file into the domain named by options.name through the inherited
 * manager. An optional account template, chosen by name with options.path, is applied, and the
 * domain's password settings, its groups and options.force are given to an AccountReader that
 * parses the file at options.value. main handles help and argument errors and builds the command,
 * whose process runs init and then stores each account the reader returns until it returns null.
 * Setup lives in fields shared by the helpers, and the count of stored accounts is reported at the
 * end.
 */
package com.elrorio.inet.mft.application.commands;

import com.elrorio.inet.mft.subsystems.management.service.Manager.ManagerException;
import com.elrorio.inet.mft.management.descriptors.AccountTemplateServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.inet.mft.management.descriptors.PasswordServiceDescriptor;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.AccountTemplate;
import com.elrorio.inet.vfs.Group;
import com.elrorio.util.IOTools;
import com.elrorio.util.Parameters;
import com.elrorio.util.cli.Console;
import com.elrorio.util.cli.ext.InvalidArgumentsException;
import com.elrorio.util.io.DataReader;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.InputStream;

public class ImportUsersCommand extends AbstractCommand {

    public static void main(String[] args) {
        Console console = Console.systemConsole();
        try {
            run: {
                // With help requested and AbstractCommand.flowControl at zero, the labelled break
                // skips the import and exits with status 0; bad arguments and other failures exit
                // with status 1.
                if (NamePathCommand.isHelpRequested(args)) {
                    showUsage(console);
                    if (AbstractCommand.flowControl == 0) {
                        break run;
                    }
                }
                NamePathCommand options = NamePathCommand.fromConsole(console, args);
                String configurationFile = configurationFile(console);
                new ImportUsersCommand(configurationFile, options, console).execute();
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
        console.printf(STRINGS[1]);
    }

    private static void showError(Console console, Throwable t) {
        console.print(t);
    }

    private final NamePathCommand options;
    private final Console console;
    private DomainDescriptor domainDescriptor;
    private AccountTemplate accountTemplate;
    private DataReader<Account> accountReader;
    private InputStream inputStream;
    private int importedCount;
    private static final String[] STRINGS = {decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars(""))};

    /**
     * The constructor is private, so main is the only way this file creates the command.
     */
    private ImportUsersCommand(String configurationFile, NamePathCommand options, Console console) throws Exception {
        super(configurationFile);

        Parameters.assertNotNull(options);
        this.options = options;

        Parameters.assertNotNull(console);
        this.console = console;
    }

    @Override
    protected void process() throws Exception {
        init();
        logOperationStarted();

        try {
            Account account;
            // Each read returns the next account or null at the end of input. An input with no
            // accounts stores nothing and reports a count of 0.
            while ((account = accountReader.read(inputStream)) != null) {
                addAccount(account);
                // A nonzero AbstractCommand.flowControl stops the import after the current
                // account, and the completion message still reports the accounts stored so far.
                if (flowControl != 0) break;
            }
            logOperationCompleted();
        } finally {
            // The stream is closed whether the loop ends normally or storeAccount throws.
            cleanup();
        }
    }

    /**
     * initDomainDescriptor must run first because initTemplate and getPasswordServiceDescriptor
     * both read domainDescriptor. The stream is opened only after the template and groups are
     * fetched, so a lookup failure leaves no file open.
     */
    private void init() throws Exception {
        initDomainDescriptor();
        initTemplate();

        PasswordServiceDescriptor passwordServiceDescriptor = getPasswordServiceDescriptor(domainDescriptor);
        // The domain's groups are fetched once here and handed to the reader for the whole import.
        Group[] groups = manager.getGroups(options.name);
        inputStream = new BufferedInputStream(new FileInputStream(options.value));
        accountReader = new AccountReader(
                domainDescriptor.getName(),
                accountTemplate,
                passwordServiceDescriptor,
                groups,
                options.force);
        importedCount = 0;
    }

    private void addAccount(Account account) throws ManagerException {
        manager.storeAccount(options.name, account);
        importedCount++;
        logAccountImported(account);
    }

    private void cleanup() {
        IOTools.close(inputStream);
    }

    private void initDomainDescriptor() throws Exception {
        domainDescriptor = manager.getDomain(options.name);
    }

    private void initTemplate() throws Exception {
        // A null options.path means no template is used, and the reader then receives null.
        accountTemplate = options.path != null ? getAccountTemplate() : null;
    }

    private AccountTemplate getAccountTemplate() throws Exception {
        // Asking for a template in a domain without an account template service is an error.
        AccountTemplateServiceDescriptor serviceDescriptor = domainDescriptor.findServiceDescriptor(AccountTemplateServiceDescriptor.class);
        if (serviceDescriptor == null) {
            throw new Exception(STRINGS[4]);
        }
        AccountTemplate[] accountTemplates = serviceDescriptor.getTemplates();
        for (AccountTemplate template : accountTemplates) {
            // Matching uses equals, so it is exact and case-sensitive, and the first template with
            // the name wins. If nothing matches, or AbstractCommand.flowControl ends the loop
            // early, the method throws with the name formatted into STRINGS[3].
            if (template.getName().equals(options.path)) {
                return template;
            }
            if (flowControl != 0) break;
        }
        throw new Exception(String.format(STRINGS[3], options.path));
    }

    private PasswordServiceDescriptor getPasswordServiceDescriptor(DomainDescriptor domainDescriptor) throws ManagerException {
        PasswordServiceDescriptor serviceDescriptor = domainDescriptor.findServiceDescriptor(PasswordServiceDescriptor.class);
        // A domain without a password service gets a default-constructed descriptor, so the reader
        // never receives null here.
        return serviceDescriptor != null ? serviceDescriptor : new PasswordServiceDescriptor();
    }

    private void logOperationStarted() {
        console.println(STRINGS[0]);
    }

    private void logAccountImported(Account account) {
        console.printf(STRINGS[5], account.getLogin());
    }

    private void logOperationCompleted() {
        // The format receives importedCount, the number of storeAccount calls that completed.
        console.printf(STRINGS[2], importedCount);
    }

    // Converts an encoded literal to characters, pre-masking single-character literals.
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0xd;
        }
        return chars;
    }

    // Decodes an encoded literal with a repeating five-value XOR key.
    private static String decode(char[] chars) {
        // The key follows the index modulo 5: index 6 gives 6 % 5 = 1, the second key, and each
        // run of five characters reuses the same five keys.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 59;
                    break;
                case 1:
                    key = 65;
                    break;
                case 2:
                    key = 3;
                    break;
                case 3:
                    key = 20;
                    break;
                default:
                    key = 13;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
