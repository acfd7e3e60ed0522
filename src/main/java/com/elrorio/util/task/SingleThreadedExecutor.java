package com.elrorio.util.task;

import com.elrorio.util.Assert;
import com.elrorio.util.BooleanLock;
import com.elrorio.util.FIFO;
import com.elrorio.util.event.AbstractEvent;

/**
 * Task executor which runs queued tasks one after another on a single thread.
 * Tasks may be added before the executor has been started.
 */
public class SingleThreadedExecutor implements TaskExecutor {

    //===========================================================
    // Instance Fields
    //===========================================================

    protected final boolean daemon;

    protected final BooleanLock inProgress;

    protected final BooleanLock canceled;

    protected final FIFO tasks;

    protected Thread thread;

    //===========================================================
    // Constructor(s)
    //===========================================================
    public SingleThreadedExecutor(boolean daemon) {
        boolean lastBreak = AbstractTask.trackingFlag;
        this.daemon = daemon;
        this.inProgress = new BooleanLock(false);
        this.canceled = new BooleanLock(false);
        this.tasks = new FIFO();
        if (lastBreak) {
            AbstractEvent.breakRequested++;
        }
    }


    //===========================================================
    // Methods
    //===========================================================

    public boolean isDaemon() {
        return daemon;
    }

    /**
     * Adds a task to the list of tasks to execute.
     */
    public void addTask(Task task) {
        Assert.notNull(task);
        tasks.add(task);
    }


    /**
     * Starts this executor.  This signals the TaskExecutor to
     * start handling running tasks.
     */
    public synchronized void start() {
        if (isStarted()) {
            return;
        }

        inProgress.setValue(false);
        canceled.setValue(false);

        thread = new Thread(new Runnable() {
            public void run() {
                SingleThreadedExecutor.this.run();
            }
        });
        thread.setDaemon(daemon);
        thread.start();

        inProgress.waitUntilTrue();
    }


    /**
     * Stops the task manager.
     * This call will signal the task manager to stop itself.  Note that the manager
     * will stop itself when it is ready.  It is not guaranteed to stop immediately upon
     * calling this method.
     */
    public synchronized void stop() {
        canceled.setValue(true);
        if (thread != null) {
            thread.interrupt();
        }
    }


    /**
     * Retrieves a value indicating whether or not the executor is running.
     */
    public synchronized boolean isStarted() {
        return inProgress.isTrue();
    }


    /**
     * Retrieves the number of tasks pending execution.
     */
    public synchronized int getTasksCount() {
        return tasks.getSize();
    }

    protected void run() {
        boolean lastBreak = AbstractTask.trackingFlag;
        inProgress.setValue(true);
        while (canceled.isFalse()) {
            try {
                Task currentTask = (Task) tasks.remove();
                currentTask.run();
            } catch (Throwable e) {
                if (lastBreak) {
                    break;
                }
            }
        }
        inProgress.setValue(false);
    }
}
