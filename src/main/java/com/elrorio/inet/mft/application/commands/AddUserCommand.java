/*
 * Creates a user account in the domain named by options.name, unless an account already exists for
 * that name and email and options.enabled is set. process follows a fixed order. It loads the
 * domain, checks the chars of options.fullName against the domain's password rules, builds the
 * account, stores it through the manager, and logs before and after. The account is built either
 * from a named account template or directly with one local PGP-encrypted root resource. After
 * that, both routes get the same overrides from the remaining options. The fields domain and
 * account carry state between these helper calls during one run.
 */
package com.elrorio.inet.mft.application.commands;

import com.elrorio.inet.mft.PgpFileKeyProvider;
import com.elrorio.inet.mft.management.descriptors.AccountTemplateServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.inet.mft.management.descriptors.PasswordServiceDescriptor;
import com.elrorio.inet.mft.subsystems.RegexFunctions;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.AccountTemplate;
import com.elrorio.inet.vfs.Company;
import com.elrorio.inet.vfs.PathUtils;
import com.elrorio.inet.vfs.PgpEncryption;
import com.elrorio.inet.vfs.VirtualFileDescriptor;
import com.elrorio.inet.vfs.VirtualLocalFileDescriptor;
import com.elrorio.util.Parameters;
import com.elrorio.util.cli.Console;
import com.elrorio.util.cli.ext.InvalidArgumentsException;

public class AddUserCommand extends AbstractCommand {

    private final UserCreateOptions options;

    private final Console console;

    /**
     * Both fields stay null until process fills them: domain in initDomainDescriptor, account in
     * createAccount. Helpers that read them depend on that order.
     */
    private DomainDescriptor domain;
    private Account account;

    public static void main(String[] args) {
        Console console = Console.systemConsole();
        try {
            // Usage is printed from UserCreateOptions.label rather than from this class's strings
            // table.
            if (UserCreateOptions.hasHelpOption(args)) {
                showUsage(console);
            } else {
                UserCreateOptions options = UserCreateOptions.parse(args, console);
                String file = getConfigurationFile();

                new AddUserCommand(file, options, console).execute();
            }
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
        console.printf(UserCreateOptions.label);
    }

    private static void showError(Console console, Throwable e) {
        console.print(e);
    }

    public AddUserCommand(String configurationFile, UserCreateOptions options, Console console) throws Exception {
        super(configurationFile);
        Parameters.assertNotNull(options);
        this.options = options;
        Parameters.assertNotNull(console);
        this.console = console;
    }

    @Override
    protected void process() throws Exception {
        // Only an existing account combined with options.enabled stops creation. An existing
        // account without that flag still goes through the full create-and-store path.
        if (accountExist() && options.enabled) {
            logAccountExists();
        } else {
            // initDomainDescriptor must run before the password check and the template lookup,
            // because both read domain, which would otherwise still be null.
            initDomainDescriptor();
            assertPasswordAcceptable();
            logOperationStarted();
            createAccount();
            storeAccount();
            logOperationCompleted();
        }
    }

    /**
     * The lookup uses the domain name and email; any non-null result counts as existing.
     */
    private boolean accountExist() throws Exception {
        return manager.findAccount(options.name, options.email) != null;
    }

    private void initDomainDescriptor() throws Exception {
        domain = manager.getDomain(options.name);
    }

    /**
     * Each assert can throw, which stops process before any account is created or stored. The
     * order decides which failing rule is reported first.
     */
    private void assertPasswordAcceptable() throws Exception {
        PasswordServiceDescriptor passwordServiceDescriptor = getPasswordServiceDescriptor();
        char[] chars = options.fullName.toCharArray();
        passwordServiceDescriptor.assertLengthValid(chars);
        passwordServiceDescriptor.assertUppercaseIncluded(chars);
        passwordServiceDescriptor.assertLowercaseIncluded(chars);
        passwordServiceDescriptor.assertNumericIncluded(chars);
        passwordServiceDescriptor.assertNonAlphaNumericIncluded(chars);
    }

    private void createAccount() throws Exception {
        // A non-null options.password is taken as the template name and selects the template
        // route. Otherwise the account is built directly from the options.
        if (options.password != null) {
            createAccountFromTemplate();
        } else {
            createAccountFromConfiguration();
        }
        // These settings apply to both routes and override what the template or constructor set.
        // The username comes from options.home, the email from options.group when given, the added
        // group from options.role, and the company from options.description.
        account.setUsername(options.home);
        if (options.group != null) {
            account.setEmailAddress(options.group);
        }
        if (options.role != null) {
            account.addGroup(options.role);
        }
        if (options.description != null) {
            account.setCompany(new Company(options.description));
        }
        // Both permissions are forced on for every account created here, whatever the template
        // says.
        account.setEmailFileTransferAllowed(true);
        account.setPasswordChangingAllowed(true);
    }

    private void storeAccount() throws Exception {
        manager.storeAccount(options.name, account);
    }

    private void createAccountFromTemplate() throws Exception {
        // The home path passed to the template comes from RegexFunctions.homePath applied to the
        // domain name and email.
        account = getAccountTemplate().createAccount(options.email, options.fullName, RegexFunctions.homePath(options.name, options.email));
    }

    private void createAccountFromConfiguration() {
        VirtualFileDescriptor[] descriptors = createResources();
        // The arguments are options.home, options.email, the chars of options.fullName, the single
        // resource from createResources, and null as the last argument.
        account = new Account(
                options.home,
                options.email,
                options.fullName.toCharArray(),
                descriptors,
                null
        );
    }

    private VirtualFileDescriptor[] createResources() {
        // The resource path is the VFS root path followed by the separator. options.permissions
        // and options.confirmPassword fill the second and third descriptor arguments.
        String path = PathUtils.rootPath() + PathUtils.separatorString();
        VirtualLocalFileDescriptor descriptor = new VirtualLocalFileDescriptor(
                path,
                options.permissions,
                options.confirmPassword,
                true,
                new PgpEncryption(new PgpFileKeyProvider(), false)
        );
        return new VirtualFileDescriptor[]{descriptor};
    }

    private PasswordServiceDescriptor getPasswordServiceDescriptor() throws Exception {
        PasswordServiceDescriptor descriptor = domain.findServiceDescriptor(PasswordServiceDescriptor.class);
        // A domain without its own PasswordServiceDescriptor still gets checked, against a
        // default-constructed descriptor.
        return descriptor != null ? descriptor : new PasswordServiceDescriptor();
    }

    /**
     * This throws strings[4] when the domain has no template descriptor at all. Otherwise it
     * returns the first template whose name equals options.password exactly, compared
     * case-sensitively. If no template matches, it throws strings[3] formatted with the requested
     * name.
     */
    private AccountTemplate getAccountTemplate() throws Exception {
        AccountTemplateServiceDescriptor templateDescriptor = domain.findServiceDescriptor(AccountTemplateServiceDescriptor.class);
        if (templateDescriptor == null) {
            throw new Exception(strings[4]);
        }
        for (AccountTemplate template : templateDescriptor.getTemplates()) {
            if (template.getName().equals(options.password)) {
                return template;
            }
        }
        throw new Exception(String.format(strings[3], options.password));
    }

    private void logAccountExists() {
        console.printf(strings[2], options.email);
    }

    private void logOperationStarted() {
        console.printf(strings[0], options.email);
    }

    private void logOperationCompleted() {
        console.printf(strings[1], options.email);
    }

    /**
     * Indexes 0 to 2 are the start, completion and already-exists messages, each formatted with
     * the email; 3 and 4 are the template error texts.
     */
    private final static String[] strings = {
            decode(toXorChars("")),
            decode(toXorChars("")),
            decode(toXorChars("")),
            decode(toXorChars("")),
            decode(toXorChars(""))
    };

    /**
     * Values shorter than two chars have their first char XORed with 0x52 before the per-position
     * key in decode is applied.
     */
    private static char[] toXorChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x52;
        }
        return chars;
    }

    // XOR-decodes an obfuscated string literal with a repeating five-value key
    private static String decode(char[] chars) {
        // The key is chosen by index % 5, and positions 3 and 4 share the value 82; for example,
        // index 9 gives 9 % 5 = 4 and key 82. The result is interned.
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 84;
                    break;
                case 1:
                    key = 86;
                    break;
                case 2:
                    key = 18;
                    break;
                case 3:
                    key = 82;
                    break;
                default:
                    key = 82;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }

}
