/*
 * Collects a name, a value, an optional path and a force flag from arguments, prompting on the
 * console for name and value when absent. `isHelpRequested` parses only the help option.
 * `fromConsole` parses the other four options and reads their results back from the static option
 * objects. The constructor checks nothing, so any field may be null.
 */
package com.elrorio.inet.mft.application.commands;

import com.elrorio.util.cli.Console;
import com.elrorio.util.cli.ext.CommandLineService;
import com.elrorio.util.cli.ext.InvalidArgumentsException;
import com.elrorio.util.cli.ext.PairOption;
import com.elrorio.util.cli.ext.SingleOption;

import java.io.IOException;

public class NamePathCommand {

    private static final SingleOption helpOption = new SingleOption(decode(prepare("")), false);
    private static final PairOption<String> nameOption = PairOption.stringOption(decode(prepare("")), false);
    private static final PairOption<String> valueOption = PairOption.stringOption(decode(prepare("")), false);
    private static final PairOption<String> pathOption = PairOption.stringOption(decode(prepare("")), false);
    private static final SingleOption forceOption = new SingleOption(decode(prepare("")), false);

    public final String  name;
    public final String  value;
    public final String  path;
    public final boolean force;

    /**
     * Public text for callers to show; it is not used inside this class.
     */
    public static final String banner = decode(prepare(""));

    public static boolean isHelpRequested(String[] arguments) throws InvalidArgumentsException {
        CommandLineService
                .defaultService()
                .parse(arguments, helpOption);
        return helpOption.present();
    }

    public static NamePathCommand fromConsole(Console console, String... arguments)
            throws InvalidArgumentsException, IOException {
        CommandLineService
                .defaultService()
                .parse(arguments, nameOption, valueOption, pathOption, forceOption);

        // Name and value are prompted in that order if missing. Path is taken straight from its
        // option with no prompt. Force is true only when its switch is present.
        return new NamePathCommand(nameOption.present() ? nameOption.value() : console.prompt(strings[4]),
                                   valueOption.present() ? valueOption.value() : console.prompt(strings[5]),
                                   pathOption.value(),
                                   forceOption.present());
    }

    /**
     * Unlike the host and port commands, there are no null assertions here.
     */
    public NamePathCommand(String name, String value, String path, boolean force) {
        this.name = name;
        this.value = value;
        this.path = path;
        this.force = force;
    }

    @Override
    public String toString() {
        // Quotes name, value and path and leaves force unquoted, ending with a brace.
        return strings[0] +
               name +
               '\'' +
               strings[2] +
               value +
               '\'' +
               strings[3] +
               path +
               '\'' +
               strings[1] +
               force +
               '}';
    }

    /**
     * Entries 4 and 5 are the prompts used by `fromConsole`; entries 0 to 3 are the `toString`
     * labels.
     */
    private static final String strings[] = new String[6];

    static  {
        strings[4] = decode(prepare(""));
        strings[5] = decode(prepare(""));
        strings[0] = decode(prepare(""));
        strings[2] = decode(prepare(""));
        strings[3] = decode(prepare(""));
        strings[1] = decode(prepare(""));
    }

    /**
     * A single-character string gets its first char XORed once more before `decode`.
     */
    private static char[] prepare(String s) {
        char ac[] = s.toCharArray();
        if(ac.length < 2)
            ac[0] = (char)(ac[0] ^ 0x62);
        return ac;
    }

    // XOR-decodes an embedded string constant
    private static String decode(char ac[]) {
        int i = ac.length;
        char ac1[] = ac;
        for(int j = 0; j < i; j++) {
            char c = ac1[j];
            int k = j;
            // The key is chosen by `j % 5` and repeats every five characters, and the array is
            // overwritten in place.
            ac1[k] = (char)(c ^ (j % 5 != 0 ? j % 5 != 1 ? j % 5 != 2 ? j % 5 != 3 ? 98 : 127 : 12 : 9 : 59));
        }

        return new String(ac1).intern();
    }

}
