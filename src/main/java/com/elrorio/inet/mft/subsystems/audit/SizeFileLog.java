package com.elrorio.inet.mft.subsystems.audit;

import com.elrorio.util.Assert;

import java.io.File;

/**
 * Rotation based on file size, log will be rotated when current log file grows larger than specified size.
 *
 */
public final class SizeFileLog extends DatedFileLog
{

    private final long maxSize;

    private static final String ERROR_MESSAGE;

    public SizeFileLog(String directory, long maxSize)
    {
        super(directory);
        Assert.greater(maxSize, 0L, ERROR_MESSAGE);
        this.maxSize = maxSize;
    }

    public long getMaxSize()
    {
        return maxSize;
    }

    /**
     * Checks if given file should be rotated because it grew larger than the maximum size.
     *
     * @param file file being checked.
     * @return flag indicating if the rotation must take place.
     */
    public boolean shouldRotate(File file)
    {
        return file.length() > maxSize;
    }

    /** @noinspection ALL */
    static {
        ERROR_MESSAGE = decodeString(toChars(""));
    }

    private static char[] toChars(String chars) {
        char[] chArr = chars.toCharArray();
        if (chArr.length < 2) {
            chArr[0] = (char) (chArr[0] ^ 56);
        }
        return chArr;
    }

    /** @noinspection ALL */
    private static String decodeString(char[] chArr) {
        for (int i = 0, chArrLength = chArr.length; i < chArrLength; i++) {
            char ch = chArr[i];
            int b = 0;
            switch (i % 5) {
                case 0:
                    b = 84;
                    break;
                case 1:
                    b = 105;
                    break;
                case 2:
                    b = 2;
                    break;
                case 3:
                    b = 22;
                    break;
                default:
                    b = 56;
                    break;
            }
            chArr[i] = (char) (ch ^ b);
        }

        return new String(chArr).intern();
    }
}
