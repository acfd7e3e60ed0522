/*
 * Runs a subclass's run method on a new thread while a progress view is shown, then reports the
 * outcome through EDT. The start method launches the worker and posts a Starter that shows the
 * view. The worker waits until the view is visible, runs the task, then posts a Finisher, or an
 * ErrorNotifier if run throws. Each one hides the view and calls taskCompleted or taskError,
 * unless the task was cancelled. The volatile cancelled flag lets run observe a cancellation.
 * onCancel, Finisher and ErrorNotifier lock the task, so a cancellation and an outcome are never
 * both reported.
 */
package com.elrorio.util.gui.background;

import com.elrorio.util.Assert;

public abstract class BackgroundTask implements BackgroundTaskView.Listener {
    protected final BackgroundTaskView view;
    protected volatile boolean cancelled;

    public BackgroundTask(BackgroundTaskView view) {
        Assert.notNull(view);
        this.view = view;
    }

    protected abstract void run() throws Exception;

    protected void taskStarted() {
        view.show(this);
    }

    protected abstract void taskCompleted();

    protected abstract void taskCancelled();

    protected abstract void taskError(Exception e);

    /**
     * Only the first call has any effect. Cancelling does not stop the worker; it only suppresses
     * the completion or error callback.
     */
    public synchronized void onCancel(BackgroundTaskView view) {
        if (!cancelled) {
            cancelled = true;
            this.view.setCancelling();
            taskCancelled();
        }
    }

    protected void start() {
        this.cancelled = false;
        Thread worker = new Thread(new Worker());
        worker.start();

        EDT.post(new Starter());
    }

    public class ErrorNotifier implements Runnable {
        private final Exception error;

        public ErrorNotifier(Exception error) {
            this.error = error;
        }

        public void run() {
            synchronized (BackgroundTask.this) {
                view.hide();
                if (cancelled) {
                    return;
                }
                taskError(error);
            }
        }
    }

    public class Finisher implements Runnable {
        public void run() {
            synchronized (BackgroundTask.this) {
                view.hide();
                if (cancelled) {
                    return;
                }
                taskCompleted();
            }
        }
    }

    public class Starter implements Runnable {
        public void run() {
            taskStarted();
        }
    }

    public class Worker implements Runnable {
        public void run() {
            try {
                waitForViewVisiblity();
                BackgroundTask.this.run();
                EDT.post(new Finisher());
            } catch (Exception e) {
                EDT.post(new ErrorNotifier(e));
            }
        }

        /**
         * Polls every 100 ms and ignores interrupts, so run does not begin until the posted
         * Starter has shown the view.
         */
        private void waitForViewVisiblity() {
            while (!view.isVisible()) {
                try {
                    Thread.sleep(100);
                } catch (Exception ignored) {
                }
            }
        }
    }
}
