/*
 * Opens the management service connection through a Manager and reports the outcome to a
 * TaskListener. openService keeps the listener and manager and calls start(); run calls
 * manager.open(). No value is produced, so there is no AtomicReference, and the listener gets only
 * the task on success. On failure the error dialog is shown, and closing it tells the listener
 * cancelled.
 */
package com.elrorio.inet.mft.subsystems.gui.operation;

import com.elrorio.inet.mft.subsystems.gui.ManagerErrorDialog;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.util.Parameters;
import com.elrorio.util.gui.background.BackgroundTask;
import com.elrorio.util.gui.background.BackgroundTaskView;
import com.elrorio.util.gui.background.swing.BusyDialog;
import com.elrorio.util.gui.error.swing.DetailedErrorDialog;

import java.awt.Component;

public class OpenServiceTask extends BackgroundTask implements DetailedErrorDialog.Listener {

    private final ManagerErrorDialog errorView;

    private TaskListener callback;
    private Manager manager;

    public static OpenServiceTask create(Component parent) {
        return new OpenServiceTask(new BusyDialog(parent),
                new ManagerErrorDialog(parent));
    }

    public OpenServiceTask(BackgroundTaskView view,
                           ManagerErrorDialog errorView) {
        super(view);
        Parameters.assertNotNull(errorView);
        this.errorView = errorView;
    }

    /**
     * Both arguments are null-checked before they are kept, and start() is called only once both
     * are set.
     */
    public void openService(TaskListener callback, Manager manager) {
        Parameters.assertNotNull(callback);
        this.callback = callback;
        Parameters.assertNotNull(manager);
        this.manager = manager;
        start();
    }

    /**
     * Closing the error dialog turns the failed open into a cancellation; there is no result to
     * clear.
     */
    public void onClose(DetailedErrorDialog dialog) {
        errorView.hide();
        callback.cancelled(this);
    }

    @Override
    protected void run() throws Exception {
        manager.open();
    }

    @Override
    protected void taskCompleted() {
        // Success carries no value, so the listener receives only this task.
        callback.completed(this);
    }

    @Override
    protected void taskCancelled() {
        callback.cancelled(this);
    }

    @Override
    protected void taskError(Exception exception) {
        // Fills the dialog with the exception and shows it with this task as listener, routing its
        // close to onClose.
        errorView.showError(exception);
        errorView.show(this);
    }
}
