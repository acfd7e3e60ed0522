/*
 * Builds the settings for a login command from command-line arguments, prompting on the console
 * for each value the arguments leave out. The static initializer builds the usage text, the label
 * strings and the option names. isHelpRequested checks only the help option. parse runs the shared
 * parser over the connection options, then reads each result from the static option objects. The
 * password may stay null, and the constructor accepts that, while host, user and path must be
 * non-null.
 */
package com.elrorio.inet.mft.application.commands;

import com.elrorio.util.Parameters;
import com.elrorio.util.cli.Console;
import com.elrorio.util.cli.ext.CommandLineService;
import com.elrorio.util.cli.ext.InvalidArgumentsException;
import com.elrorio.util.cli.ext.PairOption;
import com.elrorio.util.cli.ext.SingleOption;

import java.io.IOException;

public class LoginCommandOptions {

    private static final SingleOption helpOption;


    private static final PairOption<String> hostOption;
    private static final PairOption<String> userOption;
    private static final PairOption<Integer> portOption;
    private static final PairOption<String> pathOption;
    private static final PairOption<String> passwordOption;

    public static final String usageText;

    /**
     * Used by position: parse uses indexes 0 to 5 and toString uses 6 to 10, matching the order
     * assigned in the static block.
     */
    private static final String[] labels;

    static {
        String[] strings = new String[11];
        usageText = decode(toChars(""));
        strings[0] = decode(toChars(""));
        strings[1] = decode(toChars(""));
        strings[2] = decode(toChars(""));
        strings[3] = decode(toChars(""));
        strings[4] = decode(toChars(""));
        strings[5] = decode(toChars(""));
        strings[6] = decode(toChars(""));
        strings[7] = decode(toChars(""));
        strings[8] = decode(toChars(""));
        strings[9] = decode(toChars(""));
        strings[10] = decode(toChars(""));
        labels = strings;

        helpOption = new SingleOption(decode(toChars("")), false);

        hostOption = PairOption.stringOption(decode(toChars("")), false);
        userOption = PairOption.stringOption(decode(toChars("")), false);
        portOption = PairOption.integerOption(decode(toChars("")), false);
        pathOption = PairOption.stringOption(decode(toChars("")), false);
        passwordOption = PairOption.stringOption(decode(toChars("")), false);
    }

    /**
     * Parses the arguments against the help option alone, so other options are not checked here.
     */
    public static boolean isHelpRequested(String[] arguments) throws InvalidArgumentsException {
        CommandLineService.defaultService().parse(arguments, helpOption);
        return helpOption.present();
    }

    public static LoginCommandOptions parse(Console console, String... arguments) throws InvalidArgumentsException, IOException {
        CommandLineService.defaultService().parse(arguments, hostOption, userOption, portOption, pathOption, passwordOption);
        // Prompts run in the order host, user, port, path, then password, and each is skipped when
        // its option was given.
        String host = hostOption.present() ? hostOption.value() : console.prompt(labels[4]);
        String user = userOption.present() ? userOption.value() : console.prompt(labels[5]);
        // A non-numeric reply makes Integer.parseInt throw NumberFormatException out of parse.
        int port = portOption.present() ? portOption.value().intValue() : Integer.parseInt(console.prompt(labels[2]));
        String path = pathOption.present() ? pathOption.value() : console.prompt(labels[0]);
        // Without a password option, the user is prompted only when path differs from labels[1].
        // When path equals labels[1], the password stays null.
        String password = passwordOption.present() ? passwordOption.value() : !labels[1].equals(path) ? console.prompt(labels[3]) : null;

        return new LoginCommandOptions(host, user, port, path, password);
    }

    public final String host;
    public final String user;
    public final int port;
    public final String path;
    public final String password;

    /**
     * The password is deliberately not null-checked, because parse can produce null for it.
     */
    public LoginCommandOptions(String host, String user, int port, String path, String password) {
        Parameters.assertNotNull(host);
        this.host = host;
        Parameters.assertNotNull(user);
        this.user = user;
        this.port = port;
        Parameters.assertNotNull(path);
        this.path = path;
        this.password = password;
    }

    @Override
    public String toString() {
        // The password appears in the output as given, or as the text null when absent.
        return labels[8] + host + '\'' +
                labels[7] + user + '\'' +
                labels[6] + port +
                labels[9] + path + '\'' +
                labels[10] + password + '\'' +
                '}';
    }

    /**
     * For a one-character literal, the character is XORed with 96 before decode runs.
     */
    private static char[] toChars(String literal) {
        char[] chars = literal.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 96;
        }
        return chars;
    }

    /**
     * XORs each character in place with a key cycling through five values by index modulo 5, so
     * index 6 uses 6 % 5 = 1, which is 81. The result is interned.
     */
    private static String decode(char[] chars) {
        for (int i = 0, length = chars.length; i < length; i++) {
            chars[i] ^= ((char)(i % 5 == 0 ? 77 : i % 5 == 1 ? 81 : i % 5 == 2 ? 55 : i % 5 == 3 ? 119 : 96));
        }
        return new String(chars).intern();
    }
}
