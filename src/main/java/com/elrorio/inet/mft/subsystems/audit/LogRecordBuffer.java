/*
 * Keeps the most recent LogRecords in insertion order, capped at maxSize, and drops the oldest
 * records when the cap is exceeded. Its public methods synchronize on the instance, so adds, time
 * queries and resizing from different threads see one consistent list. Queries copy the matching
 * records into a new list, which callers can iterate without holding the lock.
 */
package com.elrorio.inet.mft.subsystems.audit;

import com.elrorio.inet.mft.LogRecord;
import com.elrorio.util.Assert;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class LogRecordBuffer {

    /**
     * Kept above zero by the Assert checks in the constructor and in setMaxSize.
     */
    private int maxSize;
    private final LinkedList<LogRecord> records;

    private static final String[] strings = {decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars(""))};

    public LogRecordBuffer(final int maxSize) {
        Assert.greater(maxSize, 0L, strings[0]);
        this.maxSize = maxSize;
        records = new LinkedList<LogRecord>();
    }

    /**
     * Appends first, then trims: with maxSize 3, the fourth add removes the first record.
     */
    public synchronized void add(final LogRecord record) {
        Assert.notNull(record);
        records.add(record);
        enforceLimit();
    }

    /**
     * Tests every record instead of stopping at the first match, because insertion order need not
     * match date order. Each record must have a non-null date.
     */
    public synchronized List<LogRecord> getRecordsSince(final long time) {
        final boolean flag = AbstractLogService.logLoginDetails;
        final List result = new LinkedList();
        for (Iterator i = records.iterator(); i.hasNext();) {
            final LogRecord r = (LogRecord)i.next();
            if (r.getDate().getTime() >= time)
                result.add(r);
            if (flag)
                break;
        }
        return result;
    }

    /**
     * Shrinking trims at once: 10 buffered records with setMaxSize(4) removes the 6 oldest.
     */
    public synchronized void setMaxSize(final int maxSize) {
        Assert.greater(maxSize, 0L, strings[0]);
        this.maxSize = maxSize;
        enforceLimit();
    }

    @Override
    public String toString() {
        return strings[2] + maxSize + strings[1] + records + '}';
    }

    private void enforceLimit() {
        if (records.size() <= maxSize)
            return;
        removeExcess();
    }

    private void removeExcess() {
        final boolean flag = AbstractLogService.logLoginDetails;
        // The excess is computed once before removing, because the list shrinks as the loop runs.
        final int excess = records.size() - maxSize;
        int i = 0;
        while (i < excess) {
            records.removeFirst();
            i++;
            if (flag)
                break;
        }
    }

    private static char[] decodeChars(final String s) {
        final char[] chars = s.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 0x60;
        return chars;
    }

    // XORs each char with a five-value rotating key
    private static String decodeString(final char encoded[]) {
        for (int i = 0, length = encoded.length; length > i; i++) {
            final int key;
            switch (i % 5) {
                case 0:
                    key = 127;
                    break;
                case 1:
                    key = 22;
                    break;
                case 2:
                    key = 81;
                    break;
                case 3:
                    key = 104;
                    break;
                default:
                    key = 96;
                    break;
            }
            encoded[i] ^= key;
        }
        return new String(encoded).intern();
    }
}
