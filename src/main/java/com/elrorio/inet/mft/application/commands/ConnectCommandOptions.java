/*
 * Builds the settings for a connect command from command-line arguments, asking the console for
 * any value the arguments leave out. The static initializer builds all texts first: the usage
 * text, the prompt and display labels, the affirmative answer and the option names.
 * isHelpRequested and parse each run the shared parser over the same argument array against a
 * different set of static option objects, then read the results back from those objects. The
 * constructor rejects a null host, user or path.
 */
package com.elrorio.inet.mft.application.commands;

import com.elrorio.util.Parameters;
import com.elrorio.util.cli.Console;
import com.elrorio.util.cli.ext.CommandLineService;
import com.elrorio.util.cli.ext.InvalidArgumentsException;
import com.elrorio.util.cli.ext.PairOption;
import com.elrorio.util.cli.ext.SingleOption;

import java.io.IOException;

public class ConnectCommandOptions {

    private static final SingleOption helpOption;

    private static final PairOption<String> hostOption;
    private static final PairOption<String> userOption;
    private static final PairOption<Integer> portOption;
    private static final PairOption<String> pathOption;
    private static final PairOption<Boolean> secureOption;

    private static final String yesAnswer;

    public static final String usageText;

    /**
     * Positions are fixed by the static block: parse uses indexes 5 to 9 as prompts and toString
     * uses 0 to 4 as field prefixes, so reordering entries changes both.
     */
    private static final String[] labels;

    static {
        String[] strings = new String[10];
        // Compared against the console reply in parse to decide the secure flag.
        yesAnswer = decode(toChars(""));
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
        labels = strings;

        helpOption = new SingleOption(decode(toChars("")), false);

        hostOption = PairOption.stringOption(decode(toChars("")), false);
        userOption = PairOption.stringOption(decode(toChars("")), false);
        portOption = PairOption.integerOption(decode(toChars("")), false);
        pathOption = PairOption.stringOption(decode(toChars("")), false);
        secureOption = PairOption.booleanOption(decode(toChars("")), false);
    }

    /**
     * Parses only the help option, so other options in the arguments are not validated here.
     */
    public static boolean isHelpRequested(String[] arguments) throws InvalidArgumentsException {
        CommandLineService.defaultService().parse(arguments, helpOption);
        return helpOption.present();
    }

    public static ConnectCommandOptions parse(Console console, String... arguments) throws InvalidArgumentsException, IOException {
        CommandLineService.defaultService().parse(arguments, hostOption, userOption, portOption, pathOption, secureOption);
        // Each value comes from its option when present, otherwise from a console prompt, so the
        // prompts appear in the order host, user, port, path, secure.
        String host = hostOption.present() ? hostOption.value() : console.prompt(labels[8]);
        String user = userOption.present() ? userOption.value() : console.prompt(labels[9]);
        // A non-numeric reply makes Integer.parseInt throw NumberFormatException, which leaves
        // parse uncaught.
        int port = portOption.present() ? portOption.value().intValue() : Integer.parseInt(console.prompt(labels[5]));
        String path = pathOption.present() ? pathOption.value() : console.prompt(labels[6]);
        // Secure is true only when the reply equals yesAnswer exactly (case-sensitive); any other
        // reply, or null, gives false.
        boolean secure = secureOption.present() ? secureOption.value().booleanValue() : yesAnswer.equals(console.prompt(labels[7]));

        return new ConnectCommandOptions(host, user, port, path, secure);
    }

    public final String host;
    public final String user;
    public final int port;
    public final String path;
    public final boolean secure;

    /**
     * The port is stored without any range check.
     */
    public ConnectCommandOptions(String host, String user, int port, String path, boolean secure) {
        Parameters.assertNotNull(host);
        this.host = host;
        Parameters.assertNotNull(user);
        this.user = user;
        this.port = port;
        Parameters.assertNotNull(path);
        this.path = path;
        this.secure = secure;
    }

    @Override
    public String toString() {
        // Each string value is followed by a closing quote character, and the whole text ends with
        // '}'.
        return labels[4] + host + '\'' +
                labels[1] + user + '\'' +
                labels[3] + port +
                labels[2] + path + '\'' +
                labels[0] + secure +
                '}';
    }

    /**
     * For a one-character literal, the character is also XORed with 75 before decode applies its
     * own pass.
     */
    private static char[] toChars(String literal) {
        char[] chars = literal.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 75;
        }
        return chars;
    }

    /**
     * XORs each character in place with one of five keys chosen by index modulo 5, so index 7 uses
     * the key for 7 % 5 = 2, which is 11. The result is interned, so equal texts share one
     * instance.
     */
    private static String decode(char[] chars) {
        for (int i = 0, length = chars.length; i < length; i++) {
            chars[i] ^= ((char)(i % 5 == 0 ? 86 : i % 5 == 1 ? 28 : i % 5 == 2 ? 11 : i % 5 == 3 ? 32 : 75));
        }
        return new String(chars).intern();
    }
}
