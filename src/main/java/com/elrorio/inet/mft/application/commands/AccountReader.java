/*
 * Reads accounts one record at a time from a stream. `read` takes the next terminator-delimited
 * line through `LineCodec` and splits it into quoted fields. It checks the password against the
 * `PasswordServiceDescriptor` and any group name against the supplied `Group` array. It then
 * builds the `Account`, either from the `AccountTemplate` or from one local root descriptor, and
 * applies the optional email, group and company. End of input yields null. A bad record is either
 * printed and skipped (verbose) or rethrown as an `IOException` that ends reading.
 */
package com.elrorio.inet.mft.application.commands;

import com.elrorio.inet.mft.PgpFileKeyProvider;
import com.elrorio.inet.mft.subsystems.management.service.Manager.ManagerException;

import java.io.File;
import com.elrorio.inet.mft.management.descriptors.PasswordServiceDescriptor;
import com.elrorio.inet.mft.subsystems.RegexFunctions;
import com.elrorio.inet.vfs.AccessPermissions;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.AccountTemplate;
import com.elrorio.inet.vfs.Company;
import com.elrorio.inet.vfs.Group;
import com.elrorio.inet.vfs.PathUtils;
import com.elrorio.inet.vfs.PgpEncryption;
import com.elrorio.inet.vfs.VirtualFileDescriptor;
import com.elrorio.inet.vfs.VirtualLocalFileDescriptor;
import com.elrorio.util.IOTools;
import com.elrorio.util.Parameters;
import com.elrorio.util.StringTools;
import com.elrorio.util.io.DataReader;
import com.elrorio.util.io.primitive.LineCodec;

import java.io.IOException;
import java.io.InputStream;

public class AccountReader implements DataReader<Account> {

    /**
     * Record delimiter handed to `LineCodec.readValue` on every read.
     */
    private static final String terminator = decode(prepare(""));
    private static final char   quoteChar = 34;
    private static final String separator = "";
    /**
     * Used only when a template is present, as the parent of a per-account directory named after
     * the last name.
     */
    private final String                    homeDirectory;
    /**
     * May be null; null switches `buildAccount` to building from scratch, which then needs the
     * root home directory column.
     */
    private final AccountTemplate           template;
    private final PasswordServiceDescriptor passwordPolicy;
    /**
     * Only the names of these groups are used, to check the group column of each record.
     */
    private final Group[]                   groups;
    private final boolean                   verbose;

    public AccountReader(String homeDirectory, AccountTemplate template, PasswordServiceDescriptor passwordPolicy,
                         Group[] groups, boolean verbose) {
        Parameters.assertNotNull(homeDirectory);
        this.homeDirectory = homeDirectory;
        this.template = template;
        Parameters.assertNotNull(passwordPolicy);
        this.passwordPolicy = passwordPolicy;
        Parameters.assertNotNull(groups);
        this.groups = groups;
        this.verbose = verbose;
    }

    /**
     * Loops rather than reading once, so that in verbose mode a failing record is skipped and the
     * next one is tried. Fields 0 to 2 (first name, last name, password) are required. A shorter
     * record throws an index exception that lands in `handleReadError`.
     */
    public Account read(InputStream in) throws IOException {
        while (true) {
            String value = LineCodec.readValue(terminator, in);
            if (isEndOfInput(value)) {
                return null;
            }
            try {
                String name[] = StringTools.splitQuoted(value, "", '"', '"', true);
                String firstName = name[0].trim();
                String lastName = name[1].trim();
                // Not trimmed, unlike the other fields, so leading or trailing spaces count toward
                // the password rules.
                String password = name[2];
                // Fields 3 to 6 are optional by position. For example, a four-field record sets
                // only the email, leaving root directory, group and company null.
                String email = name.length > 3 ? name[3].trim() : null;
                String rootHomeDirectory = name.length > 4 ? name[4].trim() : null;
                String groupName = name.length > 5 ? name[5].trim() : null;
                String company = name.length > 6 ? name[6].trim() : null;
                // Password and group are checked before anything is built, so a record that fails
                // either produces no `Account`.
                validatePassword(password.toCharArray());
                checkGroup(groupName);
                Account account = buildAccount(firstName, lastName, password, rootHomeDirectory);
                applyOptionalFields(account, email, groupName, company);
                return account;
            } catch (Exception e) {
                handleReadError(e, value);
            }
        }
    }

    private boolean isEndOfInput(String value) {
        return value == null;
    }

    /**
     * Each assertion throws on its rule, so the first rule not met in this order is the one
     * reported.
     */
    private void validatePassword(char[] password) throws PasswordServiceDescriptor.BadPasswordException {
        passwordPolicy.assertLengthValid(password);
        passwordPolicy.assertUppercaseIncluded(password);
        passwordPolicy.assertLowercaseIncluded(password);
        passwordPolicy.assertNumericIncluded(password);
        passwordPolicy.assertNonAlphaNumericIncluded(password);
    }

    /**
     * Group names that `StringTools.isValidString` rejects skip the lookup. `applyOptionalFields`
     * uses the same test, so such a name is also never added to the account.
     */
    private void checkGroup(String groupName) throws GroupLookupException, ManagerException {
        if (StringTools.isValidString(groupName)) {
            assertGroupExists(groupName);
        }
    }

    /**
     * Linear scan with exact, case-sensitive `equals`; on no match the message is formatted from
     * `strings[2]` with the name.
     */
    private void assertGroupExists(String groupName) throws GroupLookupException {
        for (Group g : groups) {
            if (g.getName().equals(groupName)) {
                return;
            }
        }

        throw new GroupLookupException(String.format(strings[2], groupName));
    }

    /**
     * With a template, the first name and root directory columns are ignored. The home path is
     * `homeDirectory` joined with the last name, e.g. `/data/home` and `smith` give
     * `/data/home/smith`.
     */
    private Account buildAccount(String firstName, String lastName, String password, String rootHomeDirectory)
            throws Exception {
        return template != null 
                ? template.createAccount(lastName, password, new File(homeDirectory, lastName).getPath())
                : createAccountFromScratch(firstName, lastName, password, rootHomeDirectory);
    }

    /**
     * Without a template, a record lacking field 4 fails with the `strings[1]` message.
     */
    private Account createAccountFromScratch(String firstName, String lastName, String password,
                                             String rootHomeDirectory) throws Exception {
        if (rootHomeDirectory == null) {
            throw new Exception(strings[1]);
        } else {
            return new Account(firstName, lastName, password.toCharArray(), createRootDescriptors(rootHomeDirectory), null);
        }
    }

    /**
     * Only values passing `isValidString` are set, but both permission flags below are set on
     * every account built here.
     */
    private void applyOptionalFields(Account account, String email, String groupName, String company) {
        if (StringTools.isValidString(email)) {
            account.setEmailAddress(email);
        }

        if (StringTools.isValidString(groupName)) {
            account.addGroup(groupName);
        }

        if (StringTools.isValidString(company)) {
            account.setCompany(new Company(company));
        }

        account.setEmailFileTransferAllowed(true);
        account.setPasswordChangingAllowed(true);
    }

    /**
     * Maps the virtual root path (root plus separator) to the given local directory. It uses
     * default access permissions and PGP encryption backed by a file key provider.
     */
    private VirtualFileDescriptor[] createRootDescriptors(String rootHomeDirectory) {
        String rootPath = PathUtils.rootPath() + PathUtils.separatorString();
        VirtualLocalFileDescriptor rootDescriptor = new VirtualLocalFileDescriptor(rootPath,  new AccessPermissions(),
                                                                                   rootHomeDirectory, true,
                                                                                   new PgpEncryption(new PgpFileKeyProvider(),
                                                                                                     false));
        return new VirtualFileDescriptor[] { rootDescriptor };
    }

    /**
     * Verbose mode prints the record through the `strings[0]` format plus the stack trace and
     * returns, so `read` moves on. Otherwise the error is wrapped as an `IOException` and reading
     * stops.
     */
    private void handleReadError(Exception e, String value) throws IOException {
        if (verbose) {
            System.out.printf(strings[0], value);
            e.printStackTrace(System.out);
            return;
        }
        throw IOTools.ioException(e);
    }

    /**
     * Message table: 0 is the verbose error format, 1 the missing-root-directory message, 2 the
     * unknown-group format.
     */
    private static final String strings[] = new String[3];

    static {
        strings[1] = decode(prepare(""));
        strings[0] = decode(prepare(""));
        strings[2] = decode(prepare(""));
    }

    /**
     * Turns a constant into the char array `decode` works on. A single-character string gets its
     * first char XORed once more first.
     */
    private static char[] prepare(String s) {
        char ac[] = s.toCharArray();
        if (ac.length < 2)
            ac[0] = (char) (ac[0] ^ 0x6e);
        return ac;
    }

    // XOR-decodes an embedded string constant
    private static String decode(char ac[]) {
        int i = ac.length;
        char ac1[] = ac;
        for (int j = 0; j < i; j++) {
            char c = ac1[j];
            int k = j;
            // The key applied depends on `j % 5`, so the sequence repeats every five characters.
            // The input array is overwritten in place.
            ac1[k] = (char) (c ^ (j % 5 != 0 ? j % 5 != 1 ? j % 5 != 2 ? j % 5 != 3 ? 110 : 26 : 95 : 12 : 20));
        }

        return new String(ac1).intern();
    }

}
