/*
 * Owns a single thread that repeatedly puts this worker on the shared idle queue and then waits on
 * a one-slot handoff queue for its next task. process(Runnable) places a task in that slot. stop
 * sets a flag and interrupts the thread so that its queue calls end and the loop can exit.
 * Anything a task throws is swallowed.
 */
package com.elrorio.util;

/**
 * Runnable task executor.
 */
public final class PoolWorker
{
    private final ObjectFIFO idleWorkers;
    private final ObjectFIFO handoffBox;
    private final Thread internalThread;
    private volatile boolean stopRequested = false;

    public PoolWorker(ObjectFIFO idleWorkers)
    {
        Assert.notNull(idleWorkers);
        this.idleWorkers = idleWorkers;
        handoffBox = new ObjectFIFO(1);
        Runnable r = new Runnable()
        {
            public void run()
            {
                try
                {
                    process();
                }
                catch (Throwable t)
                {
                    // caught unknown throwable
                }
            }
        };
        internalThread = new Thread(r);
        internalThread.start();
    }

    public void process(Runnable task) throws InterruptedException
    {
        handoffBox.add(task);
    }

    private void process()
    {
        while (!stopRequested)
        {
            try
            {
                // The worker registers itself as idle again before each task, so whoever takes
                // from idleWorkers only gets a worker that is ready to receive work.
                idleWorkers.add(this);
                Runnable task = (Runnable)handoffBox.remove();
                run(task);
            }
            catch (InterruptedException ie)
            {
                // The interrupt is restored, and the next loop test of stopRequested decides
                // whether to exit.
                Thread.currentThread().interrupt();
            }
        }
    }

    private void run(Runnable runnable)
    {
        try
        {
            runnable.run();
        }
        catch (Throwable ignored)
        {
            // Nothing to do here
        }
        finally
        {
            // Clears any interrupt left behind by the task so the next queue call is not cut
            // short. The volatile flag still ends the loop if stop's interrupt is cleared here.
            Thread.interrupted(); // clear interrupt status
        }
    }

    public void stop()
    {
        stopRequested = true;
        internalThread.interrupt(); // break pool thread out of a blocking add() or remove() call.
    }

    public boolean isAlive()
    {
        return internalThread.isAlive();
    }
}
