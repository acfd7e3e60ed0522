/*
 * Resumes every domain the Manager names and reports the outcome to an EntryChangeListener. launch
 * stores the listener and the manager and calls start. run fetches the domain names and resumes
 * them one by one. Completion is reported as entryAdded, while cancellation and closing the error
 * dialog opened by taskError are both reported as entryRemoved.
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

public class ResumeAllDomainsTask extends BackgroundTask implements DetailedErrorDialog.Listener {

    private final ManagerErrorDialog errorReporter;

    private EntryChangeListener listener;
    private Manager manager;

    /**
     * Builds the task with a BusyDialog view and a ManagerErrorDialog, both parented on the given
     * component.
     */
    public static ResumeAllDomainsTask create(Component parent) {
        return new ResumeAllDomainsTask(new BusyDialog(parent), new ManagerErrorDialog(parent));
    }

    public ResumeAllDomainsTask(BackgroundTaskView view, ManagerErrorDialog errorReporter) {
        super(view);
        assertNotNull(errorReporter);
        this.errorReporter = errorReporter;
    }

    public void launch(EntryChangeListener listener, Manager manager) {

        assertNotNull(listener);
        this.listener = listener;

        assertNotNull(manager);
        this.manager = manager;

        start();
    }

    public void onClose(DetailedErrorDialog source) {
        errorReporter.hide();
        listener.entryRemoved(this);
    }

    @Override
    protected void run() throws Exception {
        // Domains are resumed in array order, and an exception ends the loop. With names a, b, c,
        // a failure on b leaves a resumed and c never attempted. An empty array resumes nothing.
        String[] domains = manager.getDomainNames();
        for (String domain : domains) {
            manager.resumeDomain(domain);
        }
    }

    @Override
    protected void taskCompleted() {
        listener.entryAdded(this);
    }

    @Override
    protected void taskCancelled() {
        listener.entryRemoved(this);
    }

    @Override
    protected void taskError(Exception exception) {
        errorReporter.showError(exception);
        errorReporter.show(this);
    }

}
