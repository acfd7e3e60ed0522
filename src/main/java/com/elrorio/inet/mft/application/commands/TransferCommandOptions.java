/*
 * Builds transfer settings from command-line arguments, mixing optional values, console prompts
 * and presence-only flags. The static initializer builds the usage text, the labels and the option
 * names. parse runs the shared parser over all eleven options and then reads each option's state
 * back. Host, user, password and path fall back to prompts, and the password prompt is masked. The
 * timeout has no prompt and stays null when absent. Buffer size and interval are converted from
 * the user's units, megabytes and seconds, into bytes and milliseconds. The four flags are true
 * only when their option is present.
 */
package com.elrorio.inet.mft.application.commands;

import com.elrorio.util.Parameters;
import com.elrorio.util.cli.Console;
import com.elrorio.util.cli.ext.CommandLineService;
import com.elrorio.util.cli.ext.InvalidArgumentsException;
import com.elrorio.util.cli.ext.PairOption;
import com.elrorio.util.cli.ext.SingleOption;
import com.elrorio.util.event.AbstractEvent;

import java.io.IOException;

public class TransferCommandOptions {

    /**
     * Converts second counts from options or prompts into milliseconds.
     */
    private static final long MILLIS_PER_SECOND = 1000L;
    /**
     * Converts megabyte counts into bytes: 1024 × 1024.
     */
    private static final long BYTES_PER_MEGABYTE = 1048576L;


    private static final SingleOption helpOption;

    private static final PairOption<String> hostOption;
    private static final PairOption<String> userOption;
    private static final PairOption<String> passwordOption;
    private static final PairOption<Integer> timeoutOption;
    private static final PairOption<Integer> bufferSizeOption;
    private static final PairOption<Integer> intervalOption;
    private static final PairOption<String> pathOption;
    private static final SingleOption secureOption;
    private static final SingleOption passiveOption;
    private static final SingleOption verboseOption;
    private static final SingleOption recursiveOption;

    /**
     * parse reads indexes 11 to 16 as prompts, and toString reads 0 to 10 as field prefixes.
     */
    private static final String[] labels;

    public static final String usageText;

    static {
        String[] strings = new String[17];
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
        strings[11] = decode(toChars(""));
        strings[12] = decode(toChars(""));
        strings[13] = decode(toChars(""));
        strings[14] = decode(toChars(""));
        strings[15] = decode(toChars(""));
        strings[16] = decode(toChars(""));
        labels = strings;

        helpOption = new SingleOption(decode(toChars("")), false);

        hostOption = PairOption.stringOption(decode(toChars("")), false);
        userOption = PairOption.stringOption(decode(toChars("")), false);
        passwordOption = PairOption.stringOption(decode(toChars("")), false);
        timeoutOption = PairOption.integerOption(decode(toChars("")), false);
        bufferSizeOption = PairOption.integerOption(decode(toChars("")), false);
        intervalOption = PairOption.integerOption(decode(toChars("")), false);
        pathOption = PairOption.stringOption(decode(toChars("")), false);
        secureOption = new SingleOption(decode(toChars("")), false);
        passiveOption = new SingleOption(decode(toChars("")), false);
        verboseOption = new SingleOption(decode(toChars("")), false);
        recursiveOption = new SingleOption(decode(toChars("")), false);
    }

    /**
     * Parses only the help option and reports whether it was given.
     */
    public static boolean isHelpRequested(String[] arguments) throws InvalidArgumentsException {
        CommandLineService.defaultService().parse(arguments, helpOption);
        return helpOption.present();
    }

    public static TransferCommandOptions parse(Console console, String... arguments) throws InvalidArgumentsException, IOException {
        // The flag is read before parsing, and it decides after construction whether the shared
        // AbstractEvent.flowCounter is incremented.
        int flowFlag = AbstractCommand.flowFlag;
        CommandLineService.defaultService().parse(arguments, hostOption, userOption, passwordOption, timeoutOption, bufferSizeOption, intervalOption, pathOption, secureOption, passiveOption, verboseOption, recursiveOption);

        // Each prompt is shown only when its option is missing, in the order host, user, password,
        // buffer size, interval, path.
        String host = hostOption.present() ? hostOption.value() : console.prompt(labels[13]);
        String user = userOption.present() ? userOption.value() : console.prompt(labels[15]);
        String password = passwordOption.present() ? passwordOption.value() : console.promptMasked(labels[12]);
        // The int value is multiplied by a long, so the product is computed in long. A timeout of
        // 30 becomes 30000, and an absent option yields null with no prompt.
        Long timeoutMillis = timeoutOption.present() ? Long.valueOf(timeoutOption.value().intValue() * MILLIS_PER_SECOND) : null;
        // An option value of 4 gives 4 × 1048576 = 4194304 bytes. A prompted reply goes through
        // parseScaled instead, so a non-numeric reply becomes null rather than an exception.
        Long bufferSize = bufferSizeOption.present() ? Long.valueOf(bufferSizeOption.value().intValue() * BYTES_PER_MEGABYTE) : parseScaled(console.prompt(labels[11]), BYTES_PER_MEGABYTE);
        // Like the buffer size, but scaled by 1000, so a reply of 15 gives 15000 milliseconds.
        Long intervalMillis = intervalOption.present() ? Long.valueOf(intervalOption.value().intValue() * MILLIS_PER_SECOND) : parseScaled(console.prompt(labels[16]), MILLIS_PER_SECOND);
        String path = pathOption.present() ? pathOption.value() : console.prompt(labels[14]);
        // These are presence flags with no value: giving the option sets them true, omitting it
        // leaves them false.
        boolean secure = secureOption.present();
        boolean passive = passiveOption.present();
        boolean verbose = verboseOption.present();
        boolean recursive = recursiveOption.present();

        TransferCommandOptions options = new TransferCommandOptions(host, user, password, timeoutMillis, bufferSize, intervalMillis, path, secure, passive, verbose, recursive);
        // The increment happens only after the constructor has returned, so a failing null check
        // skips it.
        if (flowFlag != 0) {
            AbstractEvent.flowCounter++;
        }
        return options;
    }

    // Returns null when the input is not a number.
    private static Long parseScaled(String option, long scale) {
        try {
            return Long.parseLong(option) * scale;
        } catch (Exception e) {
            return null;
        }
    }

    public final String host;
    public final String user;
    public final String password;
    public final Long timeoutMillis;
    public final Long bufferSize;
    public final Long intervalMillis;
    public final String path;
    public final boolean secure;
    public final boolean passive;
    public final boolean verbose;
    public final boolean recursive;

    /**
     * Only host and user are null-checked. The password, the three Long values and the path may be
     * null.
     */
    public TransferCommandOptions(String host, String user, String password, Long timeoutMillis, Long bufferSize, Long intervalMillis, String path, boolean secure, boolean passive, boolean verbose, boolean recursive) {
        Parameters.assertNotNull(host);
        this.host = host;
        Parameters.assertNotNull(user);
        this.user = user;
        this.password = password;
        this.timeoutMillis = timeoutMillis;
        this.bufferSize = bufferSize;
        this.intervalMillis = intervalMillis;
        this.path = path;
        this.secure = secure;
        this.passive = passive;
        this.verbose = verbose;
        this.recursive = recursive;
    }

    @Override
    public String toString() {
        // Null Long values print as the text null, and each string value is closed with a quote
        // character.
        return labels[3] + host + '\'' +
                labels[5] + user + '\'' +
                labels[10] + password + '\'' +
                labels[6] + timeoutMillis +
                labels[7] + bufferSize +
                labels[9] + intervalMillis +
                labels[0] + path + '\'' +
                labels[1] + secure +
                labels[4] + passive +
                labels[8] + verbose +
                labels[2] + recursive +
                '}';
    }

    /**
     * For a one-character literal, the character is XORed with 122 before decode.
     */
    private static char[] toChars(String literal) {
        char[] chars = literal.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 122;
        }
        return chars;
    }

    /**
     * XORs each character in place with one of five keys by index modulo 5, so index 3 uses 97.
     * The result is interned.
     */
    private static String decode(char[] chars) {
        for (int i = 0, length = chars.length; i < length; i++) {
            chars[i] ^= ((char)(i % 5 == 0 ? 101 : i % 5 == 1 ? 13 : i % 5 == 2 ? 113 : i % 5 == 3 ? 97 : 122));
        }
        return new String(chars).intern();
    }
}
