package com.elrorio.util.task;

import com.elrorio.util.Assert;

import java.util.HashSet;
import java.util.Set;

/**
 * Task executor which runs each task at once on a thread of its own.
 */
public class MultiThreadedExecutor implements TaskExecutor {

    protected final boolean daemon;

    private final Set<Thread> threads = new HashSet<Thread>();

    private boolean stopped;

    public MultiThreadedExecutor(boolean daemon) {
        this.daemon = daemon;
    }

    public boolean isDaemon() {
        return daemon;
    }

    public void addTask(final Task task) {
        Assert.notNull(task);
        Thread thread = new Thread(new Runnable() {
            public void run() {
                try {
                    task.run();
                } finally {
                    synchronized (threads) {
                        threads.remove(Thread.currentThread());
                    }
                }
            }
        }, String.valueOf(task));
        thread.setDaemon(daemon);
        synchronized (threads) {
            stopped = false;
            threads.add(thread);
        }
        thread.start();
    }

    /**
     * Tasks run as they are added; starting only clears a stop.
     */
    public void start() {
        synchronized (threads) {
            stopped = false;
        }
    }

    /**
     * Interrupts the threads of the running tasks.
     */
    public void stop() {
        synchronized (threads) {
            stopped = true;
            for (Thread thread : threads) {
                thread.interrupt();
            }
        }
    }

    public boolean isStarted() {
        synchronized (threads) {
            return !stopped;
        }
    }

    /**
     * @return number of tasks running
     */
    public int getTasksCount() {
        synchronized (threads) {
            return threads.size();
        }
    }
}
