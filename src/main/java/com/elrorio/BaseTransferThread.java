package com.elrorio;

/**
 * Thread of a synchronizing transfer; it stops at its next status check when it is interrupted or finished.
 */
public class BaseTransferThread extends Thread {
    public static boolean breakFlag;

    /**
     * Milliseconds a monitoring thread sleeps between two checks.
     */
    public static int sleepInterval = 100;

    protected volatile boolean finished;

    public BaseTransferThread(ThreadGroup group, String name) {
        super(group, name);
    }

    /**
     * Marks the thread as finished: its next status check ends it.
     */
    public void finish() {
        finished = true;
    }

    /**
     * @throws TransferException where the thread was interrupted or finished
     */
    protected void checkStatus() throws TransferException {
        if (isInterrupted() || finished) {
            throw new TransferException("the transfer was stopped");
        }
    }

    /**
     * @throws TransferException where the transfer was cancelled (its thread group or thread interrupted)
     */
    protected void checkCancelled() throws TransferException {
        checkStatus();
    }
}
