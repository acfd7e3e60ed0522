/*
 * Sends a full set of administrators to a Manager and reports back to an AdministratorsListener.
 * launch stores the listener and the manager and puts the set into an atomic slot before calling
 * start. run passes that set to setAdministrators. On completion the same set instance is handed
 * to completed and the slot is cleared. Cancellation, and closing the error dialog opened by
 * taskError, both call cancelled.
 */
package com.elrorio.inet.mft.subsystems.gui.operation;

import com.elrorio.inet.mft.Administrator;
import com.elrorio.inet.mft.subsystems.gui.ManagerErrorDialog;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.util.gui.background.BackgroundTask;
import com.elrorio.util.gui.background.BackgroundTaskView;
import com.elrorio.util.gui.background.swing.BusyDialog;
import com.elrorio.util.gui.error.swing.DetailedErrorDialog;

import java.awt.Component;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

import static com.elrorio.util.Parameters.assertNotNull;

public class SetAdministratorsTask extends BackgroundTask implements DetailedErrorDialog.Listener {
    private final ManagerErrorDialog errorReporter;
    /**
     * Holds the caller's set from launch until completion; the task makes no copy of it.
     */
    private final AtomicReference<Set<Administrator>> administrators;

    private AdministratorsListener listener;
    private Manager manager;

    public static SetAdministratorsTask create(Component parent) {
        return new SetAdministratorsTask(new BusyDialog(parent), new ManagerErrorDialog(parent));
    }

    public SetAdministratorsTask(BackgroundTaskView view, ManagerErrorDialog errorReporter) {
        super(view);
        assertNotNull(errorReporter);
        this.errorReporter = errorReporter;
        this.administrators = new AtomicReference<Set<Administrator>>();
    }

    public void launch(AdministratorsListener listener, Manager manager,
                       Set<Administrator> administrators) {

        assertNotNull(listener);
        this.listener = listener;

        assertNotNull(manager);
        this.manager = manager;

        assertNotNull(administrators);
        // The set goes into the slot before start, because run reads it from there.
        this.administrators.set(administrators);

        start();
    }

    public void onClose(DetailedErrorDialog source) {
        errorReporter.hide();

        administrators.set(null);
        listener.cancelled(this);
    }

    @Override
    protected void run() throws Exception {
        manager.setAdministrators(administrators.get());
    }

    @Override
    protected void taskCompleted() {
        // getAndSet(null) returns the stored set to the listener and empties the slot in one step.
        listener.completed(this, administrators.getAndSet(null));
    }

    @Override
    protected void taskCancelled() {
        listener.cancelled(this);
    }

    @Override
    protected void taskError(Exception exception) {
        errorReporter.showError(exception);
        errorReporter.show(this);
    }

}
