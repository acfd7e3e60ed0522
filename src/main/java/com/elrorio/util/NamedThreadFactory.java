/*
 * Creates threads named from the prefix, a dash and a counter, each marked daemon or not as
 * configured.
 */
package com.elrorio.util;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Makes threads named after a prefix and a running number.
 */
public class NamedThreadFactory implements ThreadFactory
{
    private final String prefix;
    private final boolean daemon;
    /**
     * One counter serves all threads of this factory. incrementAndGet gives each concurrent caller
     * its own number starting at 1, so the first thread for prefix "io" is "io-1".
     */
    private final AtomicInteger number = new AtomicInteger();

    public static NamedThreadFactory daemonsFactory(String prefix)
    {
        return new NamedThreadFactory(prefix, true);
    }

    public NamedThreadFactory(String prefix, boolean daemon)
    {
        Assert.notNull(prefix);
        this.prefix = prefix;
        this.daemon = daemon;
    }

    public Thread newThread(Runnable runnable)
    {
        Thread thread = new Thread(runnable, prefix + '-' + number.incrementAndGet());
        // This must be set before the thread starts. Daemon threads do not keep the JVM running.
        thread.setDaemon(daemon);
        return thread;
    }
}
