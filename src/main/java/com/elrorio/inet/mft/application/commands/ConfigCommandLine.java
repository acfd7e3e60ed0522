/*
 * Parses command-line arguments into an immutable value holder. `parseArguments` registers two
 * pair options, a flag and a help switch with `CommandLine`. It handles help first, then reads
 * both pair values through `AbstractCommand.getStringValue` and checks the flag. The configuration
 * file comes from `AbstractCommand.getConfigurationFile`, not from these arguments. A help request
 * prints the usage text and ends the JVM before any value is looked up.
 */
package com.elrorio.inet.mft.application.commands;

import com.elrorio.util.cli.CommandLine;
import com.elrorio.util.cli.PairOption;
import com.elrorio.util.cli.SingleOption;

public class ConfigCommandLine {

    /**
     * Options are static and shared by every call to `parseArguments`.
     */
    private static final PairOption primaryOption = new PairOption(decode(prepare("")),
                                                                   decode(prepare("")),
                                                                   false,
                                                                   Integer.MAX_VALUE);
    private static final PairOption secondaryOption = new PairOption(decode(prepare("")),
                                                                     decode(prepare("")),
                                                                     false,
                                                                     Integer.MAX_VALUE);
    private static final SingleOption flagOption = new SingleOption(decode(prepare("")),
                                                                    false,
                                                                    Integer.MAX_VALUE);
    private static final SingleOption helpOption = new SingleOption(decode(prepare("")),
                                                                    false,
                                                                    Integer.MAX_VALUE);
    private static final String usage = decode(prepare(""));
    public final String configFile;
    public final String primaryValue;
    public final String secondaryValue;
    public final boolean enabled;

    /**
     * The help check must come right after `setArguments` so that usage is shown without requiring
     * the other values.
     */
    public static ConfigCommandLine parseArguments(String _args[])
        throws Exception
    {
        CommandLine commandLine = new CommandLine(primaryOption, secondaryOption, helpOption, flagOption);
        commandLine.setArguments(_args);
        printUsageIfRequested(commandLine);
        // Each pair option is paired with its own entry from the strings table as the third
        // argument to `getStringValue`.
        String arg1Value = AbstractCommand.getStringValue(commandLine, primaryOption, strings[1]);
        String arg2Value = AbstractCommand.getStringValue(commandLine, secondaryOption, strings[0]);
        // The flag is true only when it appears among the arguments.
        boolean switchValue = commandLine.isSet(flagOption);
        return new ConfigCommandLine(AbstractCommand.getConfigurationFile(), arg1Value, arg2Value, switchValue);
    }

    private static void printUsageIfRequested(CommandLine cmdLine)
    {
        // `System.exit(0)` stops the whole process, so callers never get a result for a help
        // request.
        if(cmdLine.isSet(helpOption))
        {
            System.out.printf(usage);
            System.exit(0);
        }
    }

    public ConfigCommandLine(String configFile, String primaryValue, String secondaryValue, boolean enabled)
    {
        this.configFile = configFile;
        this.primaryValue = primaryValue;
        this.secondaryValue = secondaryValue;
        this.enabled = enabled;
    }

    @Override
    public String toString()
    {
        // Joins labels from the strings table with the field values. The three strings are closed
        // with a quote and the whole text ends with a brace.
        return strings[2] + configFile + '\'' + strings[4] + primaryValue + '\'' + strings[5] + secondaryValue + '\'' + strings[3] + enabled + '}';
    }

    /**
     * Entries 0 and 1 feed `parseArguments`; entries 2 to 5 are the `toString` labels.
     */
    private static final String strings[] = new String[6];

    static  {
        strings[1] = decode(prepare(""));
        strings[0] = decode(prepare(""));
        strings[2] = decode(prepare(""));
        strings[3] = decode(prepare(""));
        strings[4] = decode(prepare(""));
        strings[5] = decode(prepare(""));
    }

    /**
     * A single-character string gets its first char XORed once more before `decode`.
     */
    private static char[] prepare(String s) {
        char ac[] = s.toCharArray();
        if(ac.length < 2)
            ac[0] = (char)(ac[0] ^ 0x37);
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
            // changed in place.
            ac1[k] = (char)(c ^ (j % 5 != 0 ? j % 5 != 1 ? j % 5 != 2 ? j % 5 != 3 ? 55 : 96 : 41 : 76 : 64));
        }

        return new String(ac1).intern();
    }

}
