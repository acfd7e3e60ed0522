/*
 * Builds a host, port and user triple from arguments, prompting on the console for each value not
 * given. `isHelpRequested` parses only the help option. `fromConsole` parses the three value
 * options and then reads results back from the static option objects. Construction requires
 * non-null host and user.
 */
package com.elrorio.inet.mft.application.commands;

import com.elrorio.util.Parameters;
import com.elrorio.util.cli.Console;
import com.elrorio.util.cli.ext.CommandLineService;
import com.elrorio.util.cli.ext.InvalidArgumentsException;
import com.elrorio.util.cli.ext.PairOption;
import com.elrorio.util.cli.ext.SingleOption;

import java.io.IOException;

public class HostPortUserCommand {

    private static final SingleOption helpOption = new SingleOption(decode(prepare("")), false);
    private static final PairOption<String> hostOption = PairOption.stringOption(decode(prepare("")), false);
    private static final PairOption<Integer> portOption = PairOption.integerOption(decode(prepare("")), false);
    private static final PairOption<String> userOption = PairOption.stringOption(decode(prepare("")), false);

    public final String host;
    public final int    port;
    public final String user;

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

    public static HostPortUserCommand fromConsole(Console console, String... arguments)
            throws InvalidArgumentsException, IOException {
        CommandLineService
                .defaultService()
                .parse(arguments, hostOption, portOption, userOption);

        // Arguments are evaluated left to right, so missing values are prompted in the order host,
        // port, user. A non-numeric prompted port throws `NumberFormatException`.
        return new HostPortUserCommand(hostOption.present() ? hostOption.value() : console.prompt(strings[1]),
                                       portOption.present() ? portOption.value() : Integer.parseInt(console.prompt(strings[0])),
                                       userOption.present() ? userOption.value() : console.prompt(strings[2]));
    }

    /**
     * Host and user are asserted non-null; the port has no range check.
     */
    public HostPortUserCommand(String host, int port, String user) {
        Parameters.assertNotNull(host);
        this.host = host;
        this.port = port;
        Parameters.assertNotNull(user);
        this.user = user;
    }

    @Override
    public String toString() {
        // Host and user are quoted, the port is not, and the result ends with a brace.
        return strings[3] +
               host +
               '\'' +
               strings[4] +
               port +
               strings[5] +
               user +
               '\'' +
               '}';
    }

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
            ac[0] = (char)(ac[0] ^ 0x22);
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
            ac1[k] = (char)(c ^ (j % 5 != 0 ? j % 5 != 1 ? j % 5 != 2 ? j % 5 != 3 ? 34 : 77 : 40 : 11 : 11));
        }

        return new String(ac1).intern();
    }

}
