/*
 * Describes a file log service: the directory for log files, the name of a rotation strategy and a
 * file size. The three-argument and copy constructors pass their values through the setters and
 * their Assert checks. The no-argument constructor assigns an empty directory, DEFAULT_STRATEGY
 * and DEFAULT_FILE_SIZE directly, without those checks. Equality and hashing use the directory
 * only.
 */
package com.elrorio.inet.mft.management.descriptors;

import com.elrorio.util.Assert;

public class FileLogServiceDescriptor implements LogServiceDescriptor {

    public static final String DAILY_STRATEGY = decode(prepare(""));
    public static final String WEEKLY_STRATEGY = decode(prepare(""));
    public static final String MONTHLY_STRATEGY = decode(prepare(""));
    public static final String FILE_SIZE_STRATEGY = decode(prepare(""));

    public static final String DEFAULT_STRATEGY = decode(prepare(""));

    /**
     * Evaluates to 100 * 1024 = 102400.
     */
    public static final long DEFAULT_FILE_SIZE = 100L * 1024L;

    /**
     * Holds four names: DEFAULT_STRATEGY in the first slot, followed by the weekly, monthly and
     * file-size strategies.
     */
    public static final String[] ALL_STRATEGIES = {DEFAULT_STRATEGY, WEEKLY_STRATEGY, MONTHLY_STRATEGY, FILE_SIZE_STRATEGY};


    private String directory;
    private String strategyName;
    private long fileSize;

    public FileLogServiceDescriptor(String directory, String strategyName, long fileSize) {
        setDirectory(directory);
        setStrategyName(strategyName);
        setFileSize(fileSize);
    }

    public FileLogServiceDescriptor(FileLogServiceDescriptor other) {
        this(other.directory, other.strategyName, other.fileSize);
    }

    public FileLogServiceDescriptor() {
        this.directory = "";
        this.strategyName = DEFAULT_STRATEGY;
        this.fileSize = DEFAULT_FILE_SIZE;
    }

    public String getDirectory() {
        return directory;
    }

    public void setDirectory(String directory) {
        Assert.isValidString(directory);
        this.directory = directory;
    }

    public String getStrategyName() {
        return strategyName;
    }

    public void setStrategyName(String strategyName) {
        // Any non-null name is accepted; the value is not checked against ALL_STRATEGIES here.
        Assert.notNull(strategyName);
        this.strategyName = strategyName;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        // Zero passes and only negative sizes are rejected; labels[3] is handed to Assert with the
        // value.
        Assert.greaterOrEqual(fileSize, 0L, labels[3]);
        this.fileSize = fileSize;
    }

    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        FileLogServiceDescriptor that = (FileLogServiceDescriptor) o;

        if (!directory.equals(that.directory)) return false;

        return true;
    }

    public int hashCode() {
        return directory.hashCode();
    }

    public String toString() {
        // Label entries 0, 2 and 1 come before the directory, strategy and size in that order;
        // entry 3 is used only by setFileSize.
        return labels[0] + directory + '\'' +
            labels[2] + strategyName + '\'' +
            labels[1] + fileSize + '}';
    }

    private static final String[] labels = new String[] {
        decode(prepare("")),

        decode(prepare("")),

        decode(prepare("")),

        decode(prepare(""))
    };

    private static char[] prepare(String text) {
         char[] chars = text.toCharArray();
         if (chars.length < 2) chars[0] ^= 12;
         return chars;
    }

    // Reverses the XOR masking of an embedded string.
    private static String decode(char[] chars) {
         char[] result = chars;
         for (int i = 0, length = result.length; length > i; i++)
             result[i] = (char) (result[i] ^
                  (i % 5 == 0 ? 95 : i % 5 == 1 ? 15 : i % 5 ==
                  2 ? 13 : i % 5 == 3 ? 94 : 12));
         return new String(result).intern();
    }

}
