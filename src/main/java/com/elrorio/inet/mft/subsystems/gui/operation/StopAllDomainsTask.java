/*
 * Stops every domain the Manager names and reports to an EntryUpdateListener. launch stores the
 * listener and the manager and calls start. run reads the domain names and stops each one in turn.
 * Completion is reported as entryUpdated, while cancellation and closing the error dialog from
 * taskError are reported as entryDeleted.
 */
package com.elrorio.inet.mft.subsystems.gui.operation;

import com.elrorio.inet.mft.subsystems.gui.ManagerErrorDialog;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.util.gui.background.BackgroundTask;
import com.elrorio.util.gui.background.BackgroundTaskView;
import com.elrorio.util.gui.background.swing.BusyDialog;
import com.elrorio.util.gui.error.swing.DetailedErrorDialog;

import java.awt.Component;

import static com.elrorio.util.Parameters.assertNotNull;

public class StopAllDomainsTask extends BackgroundTask implements DetailedErrorDialog.Listener {

    private final ManagerErrorDialog errorReporter;

    private EntryUpdateListener listener;
    private Manager manager;

    /**
     * Builds the task with a BusyDialog view and a ManagerErrorDialog, both parented on the given
     * component.
     */
    public static StopAllDomainsTask create(Component parent) {
        return new StopAllDomainsTask(new BusyDialog(parent), new ManagerErrorDialog(parent));
    }

    public StopAllDomainsTask(BackgroundTaskView view, ManagerErrorDialog errorReporter) {
        super(view);
        assertNotNull(errorReporter);
        this.errorReporter = errorReporter;
    }

    public void launch(EntryUpdateListener listener, Manager manager) {

        assertNotNull(listener);
        this.listener = listener;

        assertNotNull(manager);
        this.manager = manager;

        start();
    }

    public void onClose(DetailedErrorDialog source) {
        errorReporter.hide();
        listener.entryDeleted(this);
    }

    @Override
    protected void run() throws Exception {
        // Stops follow array order, and an exception ends the loop. For names a, b, c, a failure
        // on b leaves a stopped and c not attempted. An empty array stops nothing.
        String[] domains = manager.getDomainNames();
        for (String domain : domains) {
            manager.stopDomain(domain);
        }
    }

    @Override
    protected void taskCompleted() {
        listener.entryUpdated(this);
    }

    @Override
    protected void taskCancelled() {
        listener.entryDeleted(this);
    }

    @Override
    protected void taskError(Exception exception) {
        errorReporter.showError(exception);
        errorReporter.show(this);
    }

}
