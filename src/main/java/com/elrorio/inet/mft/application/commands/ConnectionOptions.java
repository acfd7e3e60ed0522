/*
 * Collects host, user name, port, remote path and password from command-line options, and prompts
 * on the console for each one that is missing. The option objects and the text table are static
 * and are built once in the static block. parse and hasHelpOption each hand those shared objects
 * to the default CommandLineService and then read their present() and value() state. The
 * constructor requires non-null text fields, so a record built by parse or directly always carries
 * all four strings.
 */
package com.elrorio.inet.mft.application.commands;

import com.elrorio.util.Parameters;
import com.elrorio.util.cli.Console;
import com.elrorio.util.cli.ext.CommandLineService;
import com.elrorio.util.cli.ext.InvalidArgumentsException;
import com.elrorio.util.cli.ext.PairOption;
import com.elrorio.util.cli.ext.SingleOption;

import java.io.IOException;

public class ConnectionOptions {

    public static final String label;

    private static final SingleOption helpOption;
    private static final PairOption<String> hostOption;
    private static final PairOption<String> usernameOption;
    private static final PairOption<Integer> portOption;
    private static final PairOption<String> pathOption;
    private static final PairOption<String> passwordOption;

    /**
     * Texts looked up by position: parse uses entries 0 to 4 as prompts, and toString uses entries
     * 5 to 9 as separators.
     */
    private static final String[] strings;

    public final String host;
    public final String username;
    public final int port;
    public final String remotePath;
    public final String password;

    /**
     * Parses args against the help option alone and reports whether it was present.
     */
    public static boolean hasHelpOption(String[] args) throws InvalidArgumentsException {
        CommandLineService.defaultService().parse(args, helpOption);
        return helpOption.present();
    }

    public static ConnectionOptions parse(Console console, String... args) throws InvalidArgumentsException, IOException {
        CommandLineService.defaultService().parse(args, hostOption, usernameOption, portOption, pathOption, passwordOption);
        // Missing values are prompted for in the order host, user name, port, remote path,
        // password, which is the order the user sees the questions.
        String host = hostOption.present() ? hostOption.value() : console.prompt(strings[2]);
        String username = usernameOption.present() ? usernameOption.value() : console.prompt(strings[4]);
        // A typed port option is already an Integer and is unboxed here. A prompted port goes
        // through Integer.parseInt, so input such as "abc" throws NumberFormatException rather
        // than InvalidArgumentsException. No range check is made, so "0" or "70000" is accepted.
        int port = portOption.present() ? portOption.value() : Integer.parseInt(console.prompt(strings[1]));
        String remotePath = pathOption.present() ? pathOption.value() : console.prompt(strings[3]);
        String password = passwordOption.present() ? passwordOption.value() : console.prompt(strings[0]);
        return new ConnectionOptions(host, username, port, remotePath, password);
    }

    public ConnectionOptions(String host, String username, int port, String remotePath, String password) {
        // Each string field is checked before it is assigned, so the first null argument stops
        // construction. port is a primitive and needs no check.
        Parameters.assertNotNull(host);
        this.host = host;
        Parameters.assertNotNull(username);
        this.username = username;
        this.port = port;
        Parameters.assertNotNull(remotePath);
        this.remotePath = remotePath;
        Parameters.assertNotNull(password);
        this.password = password;
    }

    @Override
    public String toString() {
        // Joins all five fields, the password included, between separator texts, and quotes the
        // string fields with '.
        return strings[9] + host + '\'' + strings[6] + username + '\'' + strings[7] + port
                + strings[8] + remotePath + '\'' + strings[5] + password + '\'' + '}';
    }

    /**
     * Only when the text has fewer than two characters is its first character XORed with 68 before
     * decode; otherwise the array is returned as toCharArray produced it.
     */
    private static char[] prepare(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 68;
        }
        return chars;
    }

    /**
     * XORs each character in place with a key chosen by index modulo 5: 4, 32, ')', 'a', 68. For
     * example, index 9 gives 9 % 5 = 4, so it uses 68. The decoded text is interned.
     */
    private static String decode(char[] chars) {
        int index = 0;
        for (int length = chars.length; index < length; index++) {
            chars[index] ^= (index % 5 == 0) ? 4
                    : ((index % 5 == 1) ? 32
                    : ((index % 5 == 2) ? ')' : ((index % 5 == 3) ? 'a' : 68)));
        }
        return new String(chars).intern();
    }

    static {
        // Runs once at class load. Every static final is assigned here, and an exception from any
        // decode call leaves the class unusable.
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
                decode(prepare(""))
        };
        helpOption = new SingleOption(decode(prepare("")), false);
        hostOption = PairOption.stringOption(decode(prepare("")), false);
        usernameOption = PairOption.stringOption(decode(prepare("")), false);
        portOption = PairOption.integerOption(decode(prepare("")), false);
        pathOption = PairOption.stringOption(decode(prepare("")), false);
        passwordOption = PairOption.stringOption(decode(prepare("")), false);
        label = decode(prepare(""));
    }
}
