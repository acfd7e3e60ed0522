/*
 * Counts bytes transferred against a byte limit that resets on a fixed period. The setters require
 * the limit and the period to be positive and the counter to be non-negative. The next reset time
 * is an absolute timestamp in milliseconds. Each onTimer call checks whether that time has passed,
 * and if so it zeroes the counter and schedules the next reset one period from now.
 * onBytesTransferred adds to the counter, and isExceeded compares the counter with the limit. The
 * constructors that take a Quota either start fresh or keep an existing count and reset time under
 * a new limit.
 */
package com.elrorio.inet.mft.security;

import com.elrorio.inet.vfs.Quota;
import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;

public class TransferQuota {

    private long value;
    private long resetPeriod;
    /**
     * volatile so that the unsynchronized getters and isExceeded see the latest count written by
     * the synchronized methods.
     */
    private volatile long transferredBytes;

    private long nextResetTime;

    private static final String[] labels = new String[] {
            decrypt(toKeyChars("")),
            decrypt(toKeyChars("")),
            decrypt(toKeyChars("")),
            decrypt(toKeyChars("")),
            decrypt(toKeyChars(""))
    };

    public TransferQuota() {
    }

    public TransferQuota(long value,
                         long resetPeriod,
                         long transferredBytes,
                         long nextResetTime) {
        setValue(value);
        setResetPeriod(resetPeriod);
        setTransferredBytes(transferredBytes);
        setNextResetTime(nextResetTime);
        // Running onTimer at once means a reset time that is past or zero starts a fresh period.
        // For example, with a reset time of 0 the counter becomes 0 and the reset time becomes now
        // plus resetPeriod.
        onTimer();
    }

    public TransferQuota(Quota quota) {
        this(quota.getBytes(), quota.getResetPeriod(), 0, 0);
    }

    public TransferQuota(TransferQuota currentTransferQuota, Quota newUserQuota) {
        // Keeps the used bytes under the new limit. For example, 500 bytes already used and a new
        // limit of 400 means the quota is exceeded until the next reset.
        this(newUserQuota.getBytes(), newUserQuota.getResetPeriod(), currentTransferQuota.getTransferredBytes(), currentTransferQuota.getNextResetTime());
    }

    public long getValue() {
        return value;
    }

    public void setValue(long value) {
        // labels[0] serves as the failure message for all three setter checks.
        Assert.greater(value, 0L, labels[0]);
        this.value = value;
    }

    public long getResetPeriod() {
        return resetPeriod;
    }

    public void setResetPeriod(long resetPeriod) {
        Assert.greater(resetPeriod, 0L, labels[0]);
        this.resetPeriod = resetPeriod;
    }

    public long getTransferredBytes() {
        return transferredBytes;
    }

    public void setTransferredBytes(long transferredBytes) {
        Assert.greaterOrEqual(transferredBytes, 0L, labels[0]);
        this.transferredBytes = transferredBytes;
    }

    public long getNextResetTime() {
        return nextResetTime;
    }

    public void setNextResetTime(long nextResetTime) {
        this.nextResetTime = nextResetTime;
    }

    public boolean isExceeded() {
        // Reaching the limit exactly already counts as exceeded: with a limit of 1000 and 1000
        // bytes transferred, this returns true.
        return transferredBytes >= value;
    }

    public synchronized void onTimer() {
        long now = System.currentTimeMillis();

        // A late call does not catch up on missed periods; the new period starts from now. For
        // example, with a period of 60000, a reset time of 1000 and now at 5000, the next reset
        // becomes 65000.
        if (nextResetTime <= now) {
            nextResetTime = now + resetPeriod;
            transferredBytes = 0;
        }
    }

    public synchronized void onBytesTransferred(long bytes) {
        // Adds bytes without comparing them to the limit; only isExceeded reports whether the
        // quota has been used up.
        transferredBytes += bytes;
    }

    @Override
    public String toString() {
        int count = IPAccessRule.hitCount;
        String result = labels[1] + value + labels[4] + resetPeriod +
                labels[3] + transferredBytes + labels[2] + nextResetTime +
                '}';
        if (count != 0) {
            AbstractEvent.breakRequested++;
        }
        return result;
    }

    private static final char[] toKeyChars(String k) {
        char[] chars = k.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= (char)'1';
        }
        return chars;
    }

    private static String decrypt(char[] k) {
        for (int i = 0, l = k.length; i < l; i++) {
            // Each char is XORed with one of five key chars chosen by its position modulo 5.
            k[i] ^= (char)((i % 5 == 0) ? 't' :
                           (i % 5 == 1) ? '\20' :
                           (i % 5 == 2) ? 'w' :
                           (i % 5 == 3) ? '|'
                                        : '1');
        }
        return new String(k).intern();
    }

}
