/*
 * Pauses every domain the Manager lists, one after another, while a busy view is shown. It reports
 * to an EntityCallback through completed or cancelled, with no result value. execute stores the
 * callback and Manager and calls start, and run does the work. A failure shows the
 * ManagerErrorDialog, and closing that dialog is reported to the callback as a cancellation.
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
 * Encapsulates the tasks relating to pausing all domains on an MFT
 * Server through the management interface.
 */
public class PauseAllDomainsTask extends BackgroundTask implements DetailedErrorDialog.Listener {
    private final ManagerErrorDialog errorDialog;
    /**
     * Uses completed and cancelled rather than the onCompleted and onCancelled names of the other
     * callbacks here.
     */
    private EntityCallback listener;
    private Manager manager;

    public static PauseAllDomainsTask create(Component parentView) {
        return new PauseAllDomainsTask(new BusyDialog(parentView), new ManagerErrorDialog(parentView));
    }

    public PauseAllDomainsTask(BackgroundTaskView backgroundTaskView, ManagerErrorDialog errorDialog) {
        super(backgroundTaskView);

        Parameters.assertNotNull(errorDialog);
        this.errorDialog = errorDialog;
    }

    public void execute(EntityCallback listener, Manager manager) {
        Parameters.assertNotNull(listener);
        this.listener = listener;
        Parameters.assertNotNull(manager);
        this.manager = manager;

        start();
    }

    public void onClose(DetailedErrorDialog errorDialog) {
        this.errorDialog.hide();
        listener.cancelled( this );
    }

    @Override
    protected void run() throws Exception {
        // Domain names are fetched once and paused in order. An exception from any pauseDomain
        // call ends the loop and leaves the later domains unpaused. An empty list makes no pause
        // calls.
        for (String domainName : manager.getDomainNames()) {
            manager.pauseDomain(domainName);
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
