/*
 * Gathers the settings for creating a user from command-line options, with console prompts as a
 * fallback for some fields. Password, confirmation, group, role, description and the enabled flag
 * come only from options. Name and full name fall back to plain prompts. When no home option is
 * given, the value comes from a masked two-entry loop that repeats until both entries match.
 * Permission text is parsed by AccessPermissionsParser, and its failures become
 * InvalidArgumentsException. The shared static option objects are filled by one CommandLineService
 * parse call and then read field by field.
 */
package com.elrorio.inet.mft.application.commands;

import com.elrorio.inet.vfs.AccessPermissions;
import com.elrorio.inet.vfs.AccessPermissionsParser;
import com.elrorio.util.Parameters;
import com.elrorio.util.cli.Console;
import com.elrorio.util.cli.ext.CommandLineService;
import com.elrorio.util.cli.ext.InvalidArgumentsException;
import com.elrorio.util.cli.ext.PairOption;
import com.elrorio.util.cli.ext.SingleOption;

import java.io.IOException;

public class UserCreateOptions {

    public static String label;

    private static final SingleOption helpOption;
    private static final PairOption<String> nameOption;
    private static final PairOption<String> passwordOption;
    private static final PairOption<String> confirmOption;
    private static final PairOption<String> fullNameOption;
    private static final PairOption<String> homeOption;
    private static final PairOption<String> emailOption;
    private static final PairOption<String> permissionsOption;
    private static final PairOption<String> groupOption;
    private static final PairOption<String> roleOption;
    private static final PairOption<String> descriptionOption;
    private static final SingleOption enabledOption;

    /**
     * Texts looked up by position: entries 0, 1, 2, 4 and 5 are prompts, 3 is the constructor's
     * assertion message, 6 to 16 are toString separators, and 17 is the mismatch message.
     */
    private static final String[] strings;

    public final String name;
    public final String password;
    public final String home;
    public final String email;
    public final String fullName;
    public final String confirmPassword;
    public final AccessPermissions permissions;
    public final String group;
    public final String role;
    public final String description;
    public final boolean enabled;

    /**
     * Parses args against the help option alone and reports whether it was present.
     */
    public static boolean hasHelpOption(String[] args) throws InvalidArgumentsException {
        CommandLineService.defaultService().parse(args, helpOption);
        return helpOption.present();
    }

    public static UserCreateOptions parse(String[] args, Console console) throws InvalidArgumentsException, IOException {
        CommandLineService.defaultService().parse(args, nameOption, passwordOption, confirmOption, fullNameOption, homeOption, emailOption, permissionsOption, groupOption, roleOption, descriptionOption, enabledOption);
        String name = nameOption.present() ? nameOption.value() : console.prompt(strings[0]);
        // These options have no prompt fallback, so whatever value() yields for an absent option
        // is passed on unchanged.
        String password = passwordOption.value();
        String confirmPassword = confirmOption.value();
        String fullName = fullNameOption.present() ? fullNameOption.value() : console.prompt(strings[2]);
        // When the home option is absent, the value comes from promptPassword, which can ask
        // several times.
        String home = homeOption.present() ? homeOption.value() : promptPassword(console);
        // Email and permissions depend on whether a password option was given. With one, a missing
        // email or permissions value stays null. Without one, the email is prompted for with
        // strings[1], and permissions default to a new AccessPermissions().
        String email = emailOption.present() ? emailOption.value() : (passwordOption.present() ? null : console.prompt(strings[1]));
        AccessPermissions permissions = permissionsOption.present() ? toPermissions(permissionsOption.value()) : (passwordOption.present() ? null : new AccessPermissions());
        String group = groupOption.value();
        String role = roleOption.value();
        String description = descriptionOption.value();
        // Set just by whether the option appears; it takes no value.
        boolean enabled = enabledOption.present();
        return new UserCreateOptions(name, password, confirmPassword, fullName, home, email, permissions, group, role, description, enabled);
    }

    /**
     * Asks for two masked entries and repeats both until they match exactly. For example, "ab"
     * then "aB" prints the mismatch message and asks again, while "ab" then "ab" returns "ab".
     */
    private static String promptPassword(Console console) throws IOException {
        String password;
        String confirmPassword = "";
        do {
            password = console.promptMasked(strings[5]);
            confirmPassword = console.promptMasked(strings[4]);
        }
        while (passwordsMismatch(password, confirmPassword, console));
        return password;
    }

    /**
     * Also prints strings[17] on a mismatch, so the do-while condition in promptPassword both
     * tests the entries and tells the user.
     */
    private static boolean passwordsMismatch(String password, String confirmPassword, Console console) {
        boolean mismatch = !password.equals(confirmPassword);
        if (mismatch) {
            console.println(strings[17]);
        }
        return mismatch;
    }

    /**
     * Catches every exception from the parser, checked or unchecked, and wraps it, so parse throws
     * only the types it declares.
     */
    private static AccessPermissions toPermissions(String permissions) throws InvalidArgumentsException {
        try {
            return new AccessPermissionsParser().parse(permissions);
        }
        catch (Exception e) {
            throw new InvalidArgumentsException(e);
        }
    }

    public UserCreateOptions(String name, String password, String home, String email, String fullName, String confirmPassword, AccessPermissions permissions, String group, String role,
                             String description, boolean enabled) {
        Parameters.assertNotNull(name);
        this.name = name;
        // && binds tighter than ||, so this holds when password is non-null, or when
        // confirmPassword and permissions are both non-null. For example, null password,
        // confirmPassword "x" and null permissions fail with strings[3].
        Parameters.assertTrue(((password != null) || (confirmPassword != null) && (permissions != null)), strings[3]);
        this.password = password;
        // A null home falls back to email before email is checked. If both are null, construction
        // stops at the assertNotNull on email that follows.
        this.home = (home != null) ? home : email;
        Parameters.assertNotNull(email);
        this.email = email;
        Parameters.assertNotNull(fullName);
        this.fullName = fullName;
        // confirmPassword, permissions, group, role and description are stored without null checks
        // and may be null.
        this.confirmPassword = confirmPassword;
        this.permissions = permissions;
        this.group = group;
        this.role = role;
        this.description = description;
        this.enabled = enabled;
    }

    @Override
    public String toString() {
        // Joins every field between separator texts, with the string fields quoted by '. Null
        // fields appear as "null".
        return strings[8] + name + '\'' + strings[14] + password + '\'' + strings[13] + home + '\'' + strings[12] + email + '\'' + strings[6] + strings[16] + confirmPassword + '\'' + strings[9] + permissions + strings[7] + group + '\'' + strings[15] + role + '\'' + strings[11] + description + '\'' + strings[10] + enabled + '}';
    }

    /**
     * For texts shorter than two characters, the first character is XORed with 57 before decode;
     * longer texts are returned unchanged.
     */
    private static char[] prepare(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 57;
        }
        return chars;
    }

    /**
     * XORs each character in place with a key chosen by index modulo 5: '\\', 'V', 'z', 'y', 57.
     * For example, index 6 gives 6 % 5 = 1, so it uses 'V'. The result is interned.
     */
    private static String decode(char[] chars) {
        int index = 0;
        for (int length = chars.length; index < length; index++) {
            chars[index] ^= (index % 5 == 0) ? '\\'
                    : ((index % 5 == 1) ? 'V'
                    : ((index % 5 == 2) ? 'z' : ((index % 5 == 3) ? 'y' : 57)));
        }
        return new String(chars).intern();
    }

    static {
        // Runs once at class load. All static fields, including the non-final label, are assigned
        // here, and any exception makes class initialization fail.
        strings = new String[] {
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
                decode(prepare("")),
                decode(prepare("")),
                decode(prepare("")),
                decode(prepare("")),
                decode(prepare("")),
                decode(prepare("")),
                decode(prepare("")),
                decode(prepare(""))
        };
        helpOption = new SingleOption(decode(prepare("")), false);
        nameOption = PairOption.stringOption(decode(prepare("")), false);
        passwordOption = PairOption.stringOption(decode(prepare("")), false);
        confirmOption = PairOption.stringOption(decode(prepare("")), false);
        fullNameOption = PairOption.stringOption(decode(prepare("")), false);
        homeOption = PairOption.stringOption(decode(prepare("")), false);
        emailOption = PairOption.stringOption(decode(prepare("")), false);
        permissionsOption = PairOption.stringOption(decode(prepare("")), false);
        groupOption = PairOption.stringOption(decode(prepare("")), false);
        roleOption = PairOption.stringOption(decode(prepare("")), false);
        descriptionOption = PairOption.stringOption(decode(prepare("")), false);
        enabledOption = new SingleOption(decode(prepare("")), false);
        label = decode(prepare(""));
    }
}
