/*
 * Base for a task that runs on its own thread while a BusyDialog is shown for the given component.
 * start launches the thread, waits for it to start, then shows the dialog, and onStart holds the
 * worker until the dialog is visible or the task is canceled. Errors are kept in the error field
 * for subclasses to rethrow with assertSuccess, and completion or cancel hides the dialog on the
 * event thread.
 */
package com.elrorio.util.gui.tools;

import com.elrorio.util.gui.background.BackgroundTaskView;
import com.elrorio.util.gui.background.swing.BusyDialog;
import com.elrorio.util.task.AbstractTask;

import java.awt.Component;

import javax.swing.SwingUtilities;

public abstract class LongTask extends AbstractTask implements BackgroundTaskView.Listener {

    protected final BusyDialog dialog;
    protected Throwable error;

    protected LongTask(Component component) {
        dialog = new BusyDialog(component);
    }

    public void onCancel(BackgroundTaskView view) {
    }

    protected void start() {
        new Thread(this).start();
        waitUntilStarted();
        dialog.show(this);
    }

    @Override
    public void cancel() {
        super.cancel();
        disposeDialog();
    }

    @Override
    protected void onStart() {
        final int loopBreak = UITools.loopBreakFlag;
        // error is reset before polling so a rerun does not report the previous failure; the wait
        // then polls every 500 ms.
        error = null;
        while (!dialog.isVisible() && canceled.isFalse()) {
            try {
                Thread.sleep(500);
            } catch (InterruptedException interrupt) {
                if (0 != loopBreak) break;
            }
        }
    }

    @Override
    protected void onError(Throwable error) {
        this.error = error;
    }

    @Override
    protected void onDone() {
        super.onDone();
        disposeDialog();
    }

    protected void assertSuccess() throws Throwable {
        if (error != null) {
            throw error;
        }
    }

    protected void disposeDialog() {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                dialog.hide();
            }
        });
    }
}
