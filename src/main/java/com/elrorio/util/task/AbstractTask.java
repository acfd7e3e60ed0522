package com.elrorio.util.task;

import com.elrorio.util.BooleanLock;
import com.elrorio.util.event.AbstractEvent;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * An abstract class which provides the basic structure for a Task. When creating a subclass
 * of AbstractTask, the only method the developer is required to implement is <code>execute()</code>
 * which should perform the actual task implementation.
 */
public abstract class AbstractTask implements Task {
    protected final String name;
    protected final BooleanLock inProgress;
    protected final BooleanLock canceled;
    protected final Logger logger;
    protected volatile Listener listener;
    public static boolean trackingFlag;

    private final static String[] strings = {
        decode(toChars("")),
        decode(toChars(""))
    };

    /**
     * Protected constructor for easy subclasser access.
     * @param name A logical name for this task so other classes may refer to this task
     * in a human readable way.
     */
    protected AbstractTask(String name) {
        boolean lastBreak = trackingFlag;
        this.name = name;
        this.inProgress = new BooleanLock(false);
        this.canceled = new BooleanLock(false);
        this.logger = Logger.getLogger(strings[1]);
        if (AbstractEvent.breakRequested != 0){
            trackingFlag = !lastBreak;
        }
    }


    /**
     * Creates a new, unnamed task.
     */
    protected AbstractTask() {
        this("");
    }

    /**
     * Retrieves this task's name.
     * @return The name of this task.
     */
    public String getName() {
        return name;
    }

    /**
     * Retrieves this tasks listener.
     * @return The listener set via {@link #setListener}.
     */
    public Listener getListener() {
        return listener;
    }

    /**
     * Sets a Listener for this task.
     * When the task starts, finishes, or experiences errors, the listener
     * methods {@link Listener#taskStarted(AbstractTask)}, {@link Listener#taskDone(AbstractTask)},
     * {@link Listener#taskError(AbstractTask,Throwable)} will be called respectively.
     * @param listener The listener to use.
     */
    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Checks if this task is currently in progress.
     * @return true if this task has been started and is not done yet.
     */
    public boolean isStarted() {
        return inProgress.isTrue();
    }

    /**
     * Wait until this task has started or a timeout has expired.
     * @param timeout A timeout value in milliseconds.
     * @return true if the task has been started.  If the task has not been started and
     * the method times out this method will return false.
     */
    public boolean waitUntilStarted(long timeout) {
        return inProgress.waitUntilTrue(timeout);
    }

    /**
     * Wait until this task has been started.
     * This method will block the current thread until the task has been started.
     */
    public void waitUntilStarted() {
        inProgress.waitUntilTrue();
    }


    /**
     * Checks if this task is done.
     * A task is done when it is not in progress.
     * @return true is this task is done, false otherwise.
     */
    public boolean isDone() {
        return inProgress.isFalse();
    }

    /**
     * Waits until this task has completed or a timeout has expired.
     * @param timeout A timeout to wait until a task is done.  If a task is not done by the
     * time the timeout occurs the method will return false.
     * @return true if the task has completed, false if it has not completed.  If the method
     * times out it will return false.
     */
    public boolean waitUntilDone(long timeout) {
        return inProgress.waitUntilFalse(timeout);
    }

    /**
     * Waits until this task has completed executing.
     * This method will block the calling thread until the task has completed.
     */
    public void waitUntilDone() {
        inProgress.waitUntilFalse();
    }

    /**
     * Waits until this task has completed or has been canceled.
     * @throws TaskCanceledException if the task has been canceled.
     */
    public void waitUntilDoneOrCanceled() throws TaskCanceledException {
        boolean lastBreak = trackingFlag;
        synchronized (inProgress) {
            while (!isDone() && !isCanceled()) {
                try {
                    inProgress.wait(100L);
                } catch (Exception e) {
                    if (lastBreak) {
                        break;
                    }
                }
            }
            if (isCanceled()) {
                throw new TaskCanceledException();
            }
        }
    }


    /**
     * Marks this task as canceled.
     */
    public void cancel() {
        canceled.setValue(true);
    }


    /**
     * Checks if this task has been canceled.
     * This will return true if the task has been canceled.
     * @return true if {@link #cancel} has been called on this task.
     */
    public boolean isCanceled() {
        return canceled.isTrue();
    }

    /**
     * Resets the canceled flag of this task.
     * This method will reset isCanceled to return false.
     */
    public void resetCancel() {
        canceled.setValue(false);
    }

    /**
     * Runs this task (derived from Runnable).
     * <br><br>Before execution, this method sets the inProgress variable to true.  Execution
     * proceeds by calling onStart.  If startup returns without exception
     * logic will proceed by calling execute.  If an exception is thrown it is logged and
     * the error handlers are called (onError).  Afterwards the shutdown handler is
     * called (onDone) and the task is marked as done.
     */
    public synchronized void run() {
        inProgress.setValue(true);
        try {
            onStart();
            fireStarted();
            execute();
        } catch (Throwable e) {
            logError(e);
            onError(e);
            fireError(e);
        } finally {
            onDone();
            inProgress.setValue(false);
            fireDone();
        }
    }

    /**
     * This method does the real task logic.
     * Subclasses should override this method in order to perform the actual job of the task.
     */
    protected abstract void execute() throws Exception;


    /**
     * This method is called before the task is executed.
     * The default implementation simply returns.
     */
    protected void onStart() {

    }


    /**
     * This method is called when an exception is thrown (fails) during run()
     * processing.  The default implementation simply returns.
     *
     * @param e The exception thrown during run processing.
     */
    protected void onError(Throwable e) {

    }


    /**
     * This method is called no matter what happens during processing.
     */
    protected void onDone() {

    }


    /**
     * Fires started event to subscriber.
     */
    protected void fireStarted() {
        Listener l = listener;
        if (l != null) {
            l.taskStarted(this);
        }
    }


    /**
     * Fires error event to subscriber.
     * @param e The error that occurred.
     */
    protected void fireError(Throwable e) {
        Listener l = listener;
        if (l != null) {
            l.taskError(this, e);
        }
    }


    /**
     * Fires done event to subscriber.
     */
    protected void fireDone() {
        Listener l = listener;
        if (l != null) {
            l.taskDone(this);
        }
    }

    protected void logError(Throwable e) {
        if (!logger.isLoggable(Level.FINE)) {
            return;
        }

        logger.log(Level.FINE, strings[0], e);
    }

    // Reverses the XOR scrambling of the string constants.
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 9;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 15;
                    break;
                case 1:
                    key = 81;
                    break;
                case 2:
                    key = 74;
                    break;
                case 3:
                    key = 56;
                    break;
                default:
                    key = 9;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * This interface defines a listener that is intended to listen to
     * tasks as they are processed.
     */
    public static interface Listener {

        void taskStarted(AbstractTask task);

        void taskError(AbstractTask task, Throwable e);

        void taskDone(AbstractTask task);
    }

    
    public static class TaskCanceledException extends Exception {

    }

}
