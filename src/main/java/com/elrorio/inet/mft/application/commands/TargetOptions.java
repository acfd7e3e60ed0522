/*
 * Builds an immutable record of a target name and two flags from command-line options, and prompts
 * on the console for any that are missing. Static option objects and a text table are built once
 * in the static block and shared by every call. parse and hasHelpOption both pass those objects to
 * the default CommandLineService and then read their present() and value() state.
 */
package com.elrorio.inet.mft.application.commands;

import com.elrorio.util.Parameters;
import com.elrorio.util.cli.Console;
import com.elrorio.util.cli.ext.CommandLineService;
import com.elrorio.util.cli.ext.InvalidArgumentsException;
import com.elrorio.util.cli.ext.PairOption;
import com.elrorio.util.cli.ext.SingleOption;

import java.io.IOException;

public class TargetOptions {

    public static final String defaultValue;

    /**
     * A prompted flag is true only when the reply equals this text exactly; a blank or differently
     * cased reply gives false.
     */
    private static final String yesAnswer;

    private static final SingleOption helpOption;
    private static final PairOption<String> nameOption;
    private static final PairOption<Boolean> forceOption;
    private static final PairOption<Boolean> recursiveOption;


    /**
     * Texts looked up by position: toString uses entries 0 to 2, and parse uses entries 3 to 5 as
     * prompts.
     */
    private static final String[] strings;

    public final String name;
    public final boolean overwrite;
    public final boolean recursive;

    /**
     * Parses args against the help option alone and reports whether it was present.
     */
    public static boolean hasHelpOption(String[] args) throws InvalidArgumentsException {
        CommandLineService.defaultService().parse(args, helpOption);
        return helpOption.present();
    }

    public static TargetOptions parse(Console console, String... args) throws InvalidArgumentsException, IOException {
        CommandLineService.defaultService().parse(args, nameOption, forceOption, recursiveOption);
        // Prompts run only for missing options, in the order name (strings[4]), overwrite flag
        // (strings[5]), then recursive flag (strings[3]).
        String title = nameOption.present() ? nameOption.value() : console.prompt(strings[4]);
        boolean addVersion = forceOption.present() ? forceOption.value() : yesAnswer.equals(console.prompt(strings[5]));
        boolean recursive = recursiveOption.present() ? recursiveOption.value() : yesAnswer.equals(console.prompt(strings[3]));
        return new TargetOptions(title, addVersion, recursive);
    }

    public TargetOptions(String name, boolean overwrite, boolean recursive) {
        // A null name fails here for both parse and direct callers.
        Parameters.assertNotNull(name);
        this.name = name;
        this.overwrite = overwrite;
        this.recursive = recursive;
    }

    @Override
    public String toString() {
        return strings[0] + name + '\'' + strings[2] + overwrite + strings[1] + recursive + '}';
    }

    /**
     * For texts shorter than two characters, the first character is XORed with 118 before decode;
     * otherwise the array passes through unchanged.
     */
    private static char[] prepare(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 118;
        }
        return chars;
    }

    /**
     * XORs each character in place with a key cycling by index modulo 5 through 58, 69, '[', 56,
     * 118. For example, index 4 gives 4 % 5 = 4, so it uses 118. Interning returns the canonical
     * instance.
     */
    private static String decode(char[] chars) {
        int index = 0;
        for (int length = chars.length; index < length; index++) {
            chars[index] ^= (index % 5 == 0) ? 58
                    : ((index % 5 == 1) ? 69
                    : ((index % 5 == 2) ? '[' : ((index % 5 == 3) ? 56 : 118)));
        }
        return new String(chars).intern();
    }

    static {
        // Runs once at class load and assigns every static final. An exception here makes class
        // initialization fail.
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
        forceOption = PairOption.booleanOption(decode(prepare("")), false);
        recursiveOption = PairOption.booleanOption(decode(prepare("")), false);
        yesAnswer = decode(prepare(""));
        defaultValue = decode(prepare(""));
    }
}
