/*
 * Reports whether one boolean switch appears in an argument array. The option name and a label are
 * produced once at class load by passing built-in character data through toKeyedChars and then
 * decodeString. isFlagPresent hands the args and the single shared option to the default
 * CommandLineService, then reads presence back from that same option.
 */
package com.elrorio.inet.mft.application.commands;

import com.elrorio.util.cli.ext.CommandLineService;
import com.elrorio.util.cli.ext.InvalidArgumentsException;
import com.elrorio.util.cli.ext.SingleOption;

public class FlagArgument {

    private static final SingleOption flagOption = new SingleOption(decodeString(toKeyedChars("")), false);
    private static final String label = decodeString(toKeyedChars(""));

    public static boolean isFlagPresent(String[] args) throws InvalidArgumentsException {
        CommandLineService.defaultService().parse(args, flagOption);
        return flagOption.present();
    }

    private static char[] toKeyedChars(String string) {
        char[] chars = string.toCharArray();

        // Only a one-character input is changed here, by XOR with a key equal to the fifth entry
        // of decodeString's cycle; longer input passes through as is.
        if (chars.length < 2) chars[0] ^= 97;

        return chars;
    }

    private static String decodeString(char[] chars) {
        // Each character is XORed with one of five keys picked by index modulo 5, so indexes 0 and
        // 5 share a key; interning makes equal results one String instance.
        for (int i = 0, len = chars.length; i < len; i++)
            chars[i] ^= i % 5 == 0 ? 83 : i % 5 == 1 ? 98 : i % 5 == 2 ? 32 : i % 5 == 3 ? 102 : 97;

        return new String(chars).intern();
    }
}
