/*
 * Accepts a file when its name ends with a fixed suffix that the static initializer computes once
 * at class load. The directory argument is never consulted, so the match rests on the name alone.
 */
package com.elrorio.inet.mft.subsystems.audit;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Filename filter to determine archive files.
 *
 */
class ArchiveFilenameFilter implements FilenameFilter
{

    private static final String SUFFIX;

    ArchiveFilenameFilter()
    {
    }

    public boolean accept(File dir, String name)
    {
        // The match is case-sensitive and anchored at the end of the name.
        return name.endsWith(SUFFIX);
    }

    /**
     * The tag argument is ignored; this constructor only delegates to the no-argument one.
     */
    ArchiveFilenameFilter(ArchiveFilenameFilterTag tag)
    {
        this();
    }

    /** @noinspection ALL */
    static {
        SUFFIX = decodeString(toChars(""));
    }

    private static char[] toChars(String chars) {
        char[] chArr = chars.toCharArray();
        if (chArr.length < 2) {
            chArr[0] = (char) (chArr[0] ^ 83);
        }
        return chArr;
    }

    /** @noinspection ALL */
    private static String decodeString(char[] chArr) {
        // Each character is XORed with a key picked by its position modulo 5 (42, 112, 87, 67,
        // 83), and the result is interned.
        for (int i = 0, chArrLength = chArr.length; i < chArrLength; i++) {
            char ch = chArr[i];
            int b = 0;
            switch (i % 5) {
                case 0:
                    b = 42;
                    break;
                case 1:
                    b = 112;
                    break;
                case 2:
                    b = 87;
                    break;
                case 3:
                    b = 67;
                    break;
                default:
                    b = 83;
                    break;
            }
            chArr[i] = (char) (ch ^ b);
        }

        return new String(chArr).intern();
    }
}
