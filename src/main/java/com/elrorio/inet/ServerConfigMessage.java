/*
 * Message wrapping one FileEntry of settings, checked against null on construction. The
 * six-argument constructor builds that FileEntry from a path, a file type, two
 * encryption-availability flags and two rank values, then delegates to the first constructor, so
 * both paths share the same check. toString places the entry between a static prefix and a closing
 * brace.
 */
package com.elrorio.inet;

import com.elrorio.util.Parameters;

public class ServerConfigMessage extends Message {

    public final FileEntry settings;

    public ServerConfigMessage(FileEntry settings) {
        Parameters.assertNotNull(settings);
        this.settings = settings;
    }

    public ServerConfigMessage(String path, FileType acl,
        boolean stunnelEncryptionAvailable, boolean sslEncryptionAvailable, long accessRank, long settingsRank)
    {
        // Arguments go to FileEntry in declared order; swapping the two booleans or the two longs
        // would still compile but change their meaning.
        this(new FileEntry(path, acl, stunnelEncryptionAvailable, sslEncryptionAvailable, accessRank, settingsRank));
    }

    public String toString() {
        return prefix + settings + '}';
    }

    private static final String prefix = decodeString(toKeyChars(""));

    private static char[] toKeyChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 'H';
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        // XORs each character in place with one of five constants chosen by index modulo 5 and
        // interns the result.
        for (int i = 0, length = chars.length; i < length; i++) {
            switch (i%5) {
                case 0:
                    chars[i] ^= 'W';
                    break;
                case 1:
                    chars[i] ^= 'C';
                    break;
                case 2:
                    chars[i] ^= '/';
                    break;
                case 3:
                    chars[i] ^= 20;
                    break;
                default:
                    chars[i] ^= 'H';
            }
        }
        return new String(chars).intern();
    }
}
