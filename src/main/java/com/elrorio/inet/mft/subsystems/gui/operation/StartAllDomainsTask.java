/*
 * Starts every domain the Manager lists, in turn, while a busy view is shown. It reports to a
 * StartAllDomainsCallback through completed or cancelled, with no result value. execute stores the
 * callback and Manager, then calls start, and run iterates the domain names. On failure the
 * ManagerErrorDialog is shown with this task as its listener, and closing it is reported as a
 * cancellation.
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

/**
 * Encapsulates the tasks relating to starting all domains on an MFT
 * Server through the management interface.
 */
public class StartAllDomainsTask extends BackgroundTask implements DetailedErrorDialog.Listener {
    private final ManagerErrorDialog errorDialog;
    private StartAllDomainsCallback listener;
    private Manager manager;

    public static StartAllDomainsTask create(Component parentView) {
        return new StartAllDomainsTask(new BusyDialog(parentView), new ManagerErrorDialog(parentView));
    }

    public StartAllDomainsTask(BackgroundTaskView backgroundTaskView, ManagerErrorDialog errorDialog) {
        super(backgroundTaskView);

        Parameters.assertNotNull(errorDialog);
        this.errorDialog = errorDialog;
    }

    public void execute(StartAllDomainsCallback listener, Manager manager) {
        Parameters.assertNotNull(listener);
        this.listener = listener;
        Parameters.assertNotNull(manager);
        this.manager = manager;

        start();
    }

    /**
     * Hides the dialog and treats its closing as a cancellation.
     */
    public void onClose(DetailedErrorDialog errorDialog) {
        this.errorDialog.hide();
        listener.cancelled( this );
    }

    @Override
    protected void run() throws Exception {
        // Names are fetched once, and each startDomain call runs in list order. An exception from
        // one call stops the loop, so later domains are not started. With no domains, nothing is
        // called.
        for (String domainName : manager.getDomainNames()) {
            manager.startDomain(domainName);
        }
    }

    @Override
    protected void taskCompleted() {
        listener.completed( this );
    }

    @Override
    protected void taskCancelled() {
        listener.cancelled( this );
    }

    @Override
    protected void taskError(Exception exception) {
        errorDialog.showError(exception);
        errorDialog.show(this);
    }

}
