/*
 * Gets one string argument from a command-line value option or, when that option is absent, by
 * prompting on a Console, and wraps it in an immutable holder. A separate check parses an argument
 * array for a boolean switch. All option names, the public prompt constant and the two strings
 * used for prompting and display come from built-in character data run through toKeyedChars and
 * decodeString at class load.
 */
package com.elrorio.inet.mft.application.commands;

import com.elrorio.util.Parameters;
import com.elrorio.util.cli.Console;
import com.elrorio.util.cli.ext.CommandLineService;
import com.elrorio.util.cli.ext.InvalidArgumentsException;
import com.elrorio.util.cli.ext.PairOption;
import com.elrorio.util.cli.ext.SingleOption;

import java.io.IOException;

public class PromptedArgument {

    static {
        kCommandLineArgument_ValuePrompt = decodeString(toKeyedChars(""));
        strings = new String[]{decodeString(toKeyedChars("")), decodeString(toKeyedChars(""))};
    }

    private static final SingleOption flagOption = new SingleOption(decodeString(toKeyedChars("")), false);
    private static final PairOption<String> valueOption = PairOption.stringOption(decodeString(toKeyedChars("")), false);

    public static final String kCommandLineArgument_ValuePrompt;

    public static boolean isFlagPresent(String[] args) throws InvalidArgumentsException {
        CommandLineService.defaultService().parse(args, flagOption);
        return flagOption.present();
    }

    /**
     * A present value option wins; otherwise the user is prompted with strings[1], and the reply
     * is stored without further processing here.
     */
    public static PromptedArgument fromOptionOrPrompt(Console console, String ... args) throws InvalidArgumentsException, IOException {
        CommandLineService.defaultService().parse(args, valueOption);
        String option = valueOption.present() ? valueOption.value() : console.prompt(strings[1]);
        return new PromptedArgument(option);
    }

    public final String value;

    /**
     * Every instance, whether built from an option or a prompt reply, passes its value through
     * Parameters.assertNotNull first.
     */
    public PromptedArgument(String value) { Parameters.assertNotNull(value);
        this.value = value;
    }

    @Override
    public String toString() {
        // Output is strings[0], the value, then the characters '}; a value of abc ends the text
        // with abc'}.
        StringBuilder sb = new StringBuilder();
        sb.append(strings[0]);
        sb.append(value).append('\'');
        sb.append('}');
        return sb.toString();
    }

    private static final String[] strings;

    private static char[] toKeyedChars(String string) {
        char[] chars = string.toCharArray();

        if (chars.length < 2)
            chars[0] ^= 117;

        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0, len = chars.length; i < len; i++)
            chars[i] ^= i % 5 == 0 ? 105 : i % 5 == 1 ? 5 : i % 5 == 2 ? 124 : i % 5 == 3 ? 114 : 117;

        return new String(chars).intern();
    }
}
