/*
 * Sends a domains auto-start setting to the management service and, once it is stored, returns
 * that same setting to a DomainsAutoStartListener. applyAutoStart keeps the listener and manager,
 * puts the setting into an AtomicReference and calls start(). run writes the setting through the
 * manager, and taskCompleted hands it back while clearing the reference. If the call fails, the
 * exception appears in the error dialog, and closing that dialog clears the setting and reports a
 * cancellation.
 */
package com.elrorio.inet.mft.subsystems.gui.operation;

import com.elrorio.inet.mft.DomainsAutoStart;
import com.elrorio.inet.mft.subsystems.gui.ManagerErrorDialog;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.util.Parameters;
import com.elrorio.util.gui.background.BackgroundTask;
import com.elrorio.util.gui.background.BackgroundTaskView;
import com.elrorio.util.gui.background.swing.BusyDialog;
import com.elrorio.util.gui.error.swing.DetailedErrorDialog;

import java.awt.Component;
import java.util.concurrent.atomic.AtomicReference;

public class AutoStartTask extends BackgroundTask implements DetailedErrorDialog.Listener {

    private final ManagerErrorDialog errorView;
    /**
     * Holds the setting from applyAutoStart until taskCompleted or onClose clears it; the
     * AtomicReference keeps the value visible across threads.
     */
    private final AtomicReference<DomainsAutoStart> autoStart;

    private DomainsAutoStartListener callback;
    private Manager manager;

    public static AutoStartTask create(Component parent) {
        return new AutoStartTask(new BusyDialog(parent),
                new ManagerErrorDialog(parent));
    }

    public AutoStartTask(BackgroundTaskView view,
                         ManagerErrorDialog errorView) {
        super(view);
        Parameters.assertNotNull(errorView);
        this.errorView = errorView;
        autoStart = new AtomicReference<DomainsAutoStart>();
    }

    /**
     * Each argument is null-checked before use; the setting goes into the reference, not a plain
     * field, and start() runs only after every value is in place.
     */
    public void applyAutoStart(DomainsAutoStartListener callback, Manager manager,
                               DomainsAutoStart autoStart) {
        Parameters.assertNotNull(callback);
        this.callback = callback;
        Parameters.assertNotNull(manager);
        this.manager = manager;
        Parameters.assertNotNull(autoStart);
        this.autoStart.set(autoStart);
        start();
    }

    /**
     * Closing the error dialog ends the task as cancelled and discards the setting that could not
     * be stored.
     */
    public void onClose(DetailedErrorDialog dialog) {
        errorView.hide();
        autoStart.set(null);
        callback.cancelled(this);
    }

    @Override
    protected void run() throws Exception {
        // The setting stored by applyAutoStart is passed unchanged; it is not null here because
        // applyAutoStart rejects null.
        manager.setDomainsAutostart(autoStart.get());
    }

    @Override
    protected void taskCompleted() {
        // Returns the setting the caller gave and clears the reference, so the listener gets back
        // the object that was stored.
        callback.completed(this, autoStart.getAndSet(null));
    }

    @Override
    protected void taskCancelled() {
        callback.cancelled(this);
    }

    @Override
    protected void taskError(Exception exception) {
        // The dialog is filled with the exception and then shown with this task as listener, so
        // its closing reaches onClose.
        errorView.showError(exception);
        errorView.show(this);
    }
}
