/*
 * Builds an immutable record of a name and two yes/no flags from command-line arguments, and asks
 * on the console for any value the arguments leave out. The option objects and the text table are
 * static and are built once in the static block. Both parse and hasHelpOption pass these shared
 * objects to the default CommandLineService and then read present() and value() from them, so each
 * read sees whatever the latest parse call left there.
 */
package com.elrorio.inet.mft.application.commands;

import com.elrorio.util.Parameters;
import com.elrorio.util.cli.Console;
import com.elrorio.util.cli.ext.CommandLineService;
import com.elrorio.util.cli.ext.InvalidArgumentsException;
import com.elrorio.util.cli.ext.PairOption;
import com.elrorio.util.cli.ext.SingleOption;

import java.io.IOException;

public class ConfirmOptions {

    /**
     * A prompt answer must equal this text exactly, by case-sensitive String.equals, for a flag to
     * become true. Any other reply, including a blank line, gives false.
     */
    private static final String yesAnswer;

    public static final String defaultValue;

    private static final SingleOption helpOption;
    private static final PairOption<String> nameOption;
    private static final PairOption<Boolean> firstConfirmOption;
    private static final PairOption<Boolean> secondConfirmOption;

    /**
     * Texts looked up by position: parse uses entries 0 to 2 as prompts, and toString uses entries
     * 3 to 5.
     */
    private static final String[] strings;

    public final String name;
    public final boolean confirmed;
    public final boolean verified;

    /**
     * Parses args against the help option alone and reports whether that option was present.
     */
    public static boolean hasHelpOption(String[] args) throws InvalidArgumentsException {
        CommandLineService.defaultService().parse(args, helpOption);
        return helpOption.present();
    }

    public static ConfirmOptions parse(Console console, String... args) throws InvalidArgumentsException, IOException {
        CommandLineService.defaultService().parse(args, nameOption, firstConfirmOption, secondConfirmOption);
        // Each value comes from its option when present. Only missing values are prompted for, in
        // the order name, then strings[0] for the first flag, then strings[2] for the second.
        String title = nameOption.present() ? nameOption.value() : console.prompt(strings[1]);
        boolean addVersion = firstConfirmOption.present() ? firstConfirmOption.value() : yesAnswer.equals(console.prompt(strings[0]));
        boolean recursive = secondConfirmOption.present() ? secondConfirmOption.value() : yesAnswer.equals(console.prompt(strings[2]));
        return new ConfirmOptions(title, addVersion, recursive);
    }

    public ConfirmOptions(String name, boolean confirmed, boolean verified) {
        // A null name is rejected here, whether it comes from parse or from a direct caller.
        Parameters.assertNotNull(name);
        this.name = name;
        this.confirmed = confirmed;
        this.verified = verified;
    }

    @Override
    public String toString() {
        return strings[5] + name + '\'' + strings[4] + confirmed + strings[3] + verified + '}';
    }

    /**
     * Only for texts shorter than two characters, the first character is XORed with 37 before
     * decode runs; longer texts pass through unchanged. toCharArray returns a new array, so decode
     * can change it in place.
     */
    private static char[] prepare(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 37;
        }
        return chars;
    }

    /**
     * XORs each character in place with a key picked by index modulo 5, cycling through 28, ' ',
     * '>', 0x7f and 37. For example, index 7 gives 7 % 5 = 2, so that character is XORed with '>'.
     * The result is interned.
     */
    private static String decode(char[] chars) {
        int index = 0;
        for (int length = chars.length; index < length; index++) {
            chars[index] ^= (index % 5 == 0) ? 28
                    : ((index % 5 == 1) ? ' '
                    : ((index % 5 == 2) ? '>' : ((index % 5 == 3) ? '\u007f' : 37)));
        }
        return new String(chars).intern();
    }

    static {
        // Runs once when the class loads and assigns every static final. If any decode or option
        // constructor throws here, class initialization fails and the class cannot be used.
        strings = new String[] {
                decode(prepare("")),
                decode(prepare("")),
                decode(prepare("")),
                decode(prepare("")),
                decode(prepare("")),
                decode(prepare(""))
        };
        helpOption = new SingleOption(decode(prepare("")), false);
        nameOption = PairOption.stringOption(decode(prepare("")), false);
        firstConfirmOption = PairOption.booleanOption(decode(prepare("")), false);
        secondConfirmOption = PairOption.booleanOption(decode(prepare("")), false);
        yesAnswer = decode(prepare(""));
        defaultValue = decode(prepare(""));
    }
}
