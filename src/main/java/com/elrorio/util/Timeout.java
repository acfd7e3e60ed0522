package com.elrorio.util;

/**
 * Period that starts when the object is made and is exceeded after a number of milliseconds.
 */
public class Timeout
{
    private final long value;
    private final long start;

    /**
     * @param value length of the period in milliseconds
     */
    public Timeout(long value)
    {
        Assert.greaterOrEqual(value, 0L, "negative timeout");
        this.value = value;
        this.start = System.currentTimeMillis();
    }

    /**
     * @return length of the period in milliseconds
     */
    public long getValue()
    {
        return value;
    }

    /**
     * @return milliseconds left until the period is exceeded (0 once it is)
     */
    public long remainedTime()
    {
        return Math.max(0L, start + value - System.currentTimeMillis());
    }

    public boolean isExceeded()
    {
        return remainedTime() == 0L;
    }

    /**
     * Sleeps until the period is exceeded, or until the thread is interrupted (the interrupt stays set).
     */
    public void waitUntilExceeded()
    {
        long remained;
        while ((remained = remainedTime()) > 0L) {
            try {
                Thread.sleep(remained);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    public String toString()
    {
        return value + " ms, " + remainedTime() + " ms left";
    }
}
