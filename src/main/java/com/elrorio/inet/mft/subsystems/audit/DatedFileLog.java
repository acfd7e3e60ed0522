/*
 * Base for log-file rotation policies that keep their files in one fixed directory and name each
 * new file after the current date. The constructor checks the directory string with
 * Assert.isValidString before storing it, and subclasses read it back through getDirectory.
 * createDatedFile only builds a File path from a date pattern plus a fixed suffix; it does not
 * create anything on disk, and two calls inside the same formatted period return the same path.
 */
package com.elrorio.inet.mft.subsystems.audit;

import com.elrorio.util.Assert;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public abstract class DatedFileLog implements LogFileRotationPolicy {

    private final String directory;

    public static int counter = 0;

    private static final String[] names = {
        decodeString(decodeChars("")),
        decodeString(decodeChars(""))
    };

    protected DatedFileLog(String directory) {
        Assert.isValidString(directory);

        this.directory = directory;
    }

    public String getDirectory() {
        return directory;
    }

    public File createDatedFile() {
        // A new SimpleDateFormat is made on each call because SimpleDateFormat is not thread-safe;
        // names[1] is the pattern and names[0] the suffix.
        String date = new SimpleDateFormat(names[1]).format(new Date());
        return new File(directory, date + names[0]);
    }

    /** Turns an encoded string constant into its character form. */
    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x52;
        }
        return chars;
    }

    /** Decodes the characters of an encoded string constant. */
    private static String decodeString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 30;
                    break;
                case 1:
                    key = 56;
                    break;
                case 2:
                    key = 116;
                    break;
                case 3:
                    key = 32;
                    break;
                default:
                    key = 82;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
