/*
 * AuthenticationException whose message is produced by String.format from a pattern decoded once
 * when the class loads, with the login as the first argument and the client IP as the second.
 */
package com.elrorio.inet.mft.subsystems.authentication;

public class FormattedAuthenticationException extends AuthenticationException {

    private static final String formatPattern = decodeString(toCharBuffer(""));
    
    public FormattedAuthenticationException(String login, String clientIp) {
        // String.format ignores surplus arguments and throws MissingFormatArgumentException if the
        // pattern needs more than two; null arguments print as null under %s conversions.
        super(String.format(formatPattern, login, clientIp));
    }

    // XOR-decodes the format pattern
    private static String decodeString(char[] src) {
        for (int i = 0, len = src.length; i < len; i++) {
            switch (i % 5) {
                case 0:
                src[i] ^= 0x4a;
                continue;
                case 1:
                src[i] ^= 0x7b;
                continue;
                case 2:
                src[i] ^= 0x9;
                continue;
                case 3:
                src[i] ^= 0x33;
                continue;
                case 4:
                src[i] ^= 0x29;
                continue;
            }
        }
        return new String(src).intern();
    }

    private static char[] toCharBuffer(String src) {
        char[] result = src.toCharArray();

        if (result.length < 2) {
            result[0] ^= 0x29;
        }
        return result;
    }
}
