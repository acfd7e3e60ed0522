/*
 * Turns an SFTP status reply into a typed SftpException. Status code 2 becomes
 * SftpFileNotFoundException and code 3 becomes SftpPermissionDeniedException. Codes 1, 4, 5, 7 and
 * 8 each get a fixed message from the messages table. Any other code falls back to a
 * caller-supplied or exception message. One overload reads the status out of a RequestException
 * and keeps that exception as the cause; the other takes the status packet directly and attaches
 * no cause. The table strings are built at class load by decodeChars followed by decodeString.
 */
package com.elrorio.inet.sftp;

import com.elrorio.inet.sftp.packets.SshFxpStatus;

public class SftpExceptionFactory {

    /**
     * Seven fixed messages picked by status case. Index 4 also serves as the fallback in both
     * default branches, and indexes 0 and 6 are used only when the second overload gets no
     * filename.
     */
    private static final String[] messages = new String[] {
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars(""))
    };

    private SftpExceptionFactory() {

    }

    /**
     * The response is cast to SshFxpStatus with no check, so a RequestException carrying any other
     * packet type fails with ClassCastException before the switch runs. Every branch except 2 and
     * 3 passes e as the cause.
     */
    public static SftpException getException(RequestException e, String filename) {
        SshFxpStatus status = (SshFxpStatus) e.getResponse();
        switch (status.getCode()) {
            case 2:
                return new SftpFileNotFoundException(filename);
            case 3:
                return new SftpPermissionDeniedException(filename);
            case 4:
                return new SftpException(messages[4], e);
            case 5:
                return new SftpException(messages[1], e);
            case 7:
                return new SftpException(messages[2], e);
            case 8:
                return new SftpException(messages[3], e);
            case 1:
                return new SftpException(messages[5], e);
            // Codes not listed, such as 0 or 6, reuse the RequestException's own message when
            // there is one, and otherwise the same message as code 4.
            default:
                if (e.getMessage() != null) {
                    return new SftpException(e.getMessage(), e);
                }
                return new SftpException(messages[4], e);
        }
    }

    /**
     * Unlike the overload above, filename may be null here: cases 2 and 3 then use a stock
     * message, and the default uses messages[4]. A non-null filename becomes the whole message in
     * the default case.
     */
    public static SftpException getException(SshFxpStatus status, String filename) {
        switch (status.getCode()) {
            case 2:
                return filename != null ? new SftpFileNotFoundException(filename) : new SftpFileNotFoundException(messages[0]);
            case 3:
                return filename != null ? new SftpPermissionDeniedException(filename) : new SftpPermissionDeniedException(messages[6]);
            case 4:
                return new SftpException(messages[4]);
            case 5:
                return new SftpException(messages[1]);
            case 7:
                return new SftpException(messages[2]);
            case 8:
                return new SftpException(messages[3]);
            case 1:
                return new SftpException(messages[5]);
            default:
                return filename != null ? new SftpException(filename) : new SftpException(messages[4]);
        }
    }

    /**
     * Copies the string into a fresh char array. Only a one-character input gets its single char
     * XORed with 126 here; longer inputs pass through unchanged.
     */
    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 126;
        return chars;
    }

    /**
     * XORs each char in place with a five-entry key chosen by index mod 5. For example, index 6
     * gives 6 % 5 = 1, so that char is XORed with 104. The result is interned.
     */
    private static String decodeString(char[] chars) {
        for (int i = 0, length = chars.length; i < length; i++) {
            char ch = chars[i];
            int xor;
            switch (i % 5) {
                case 0:
                    xor = 18;
                    break;
                case 1:
                    xor = 104;
                    break;
                case 2:
                    xor = 86;
                    break;
                case 3:
                    xor = 17;
                    break;
                default:
                    xor = 126;
            }
            chars[i] = (char) (ch ^ xor);
        }
        return new String(chars).intern();
    }
}
