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
 * Sets the description of a domain and tells a TaskOutcomeListener whether it succeeded.
 * A failure is shown in an error dialog; closing it reports the failure.
 */
public class DomainDescriptionTask extends BackgroundTask implements DetailedErrorDialog.Listener {

    private final ManagerErrorDialog errorDialog;

    private TaskOutcomeListener listener;
    private Manager manager;
    private String domainName;
    private String description;

    public static DomainDescriptionTask create(Component parent) {
        return new DomainDescriptionTask(new BusyDialog(parent), new ManagerErrorDialog(parent));
    }

    public DomainDescriptionTask(BackgroundTaskView view, ManagerErrorDialog errorDialog) {
        super(view);
        Parameters.assertNotNull(errorDialog);
        this.errorDialog = errorDialog;
    }

    public void launch(TaskOutcomeListener listener, Manager manager, String domainName, String description) {
        Parameters.assertNotNull(listener);
        this.listener = listener;
        Parameters.assertNotNull(manager);
        this.manager = manager;
        Parameters.assertNotNull(domainName);
        this.domainName = domainName;
        Parameters.assertNotNull(description);
        this.description = description;
        start();
    }

    public void onClose(DetailedErrorDialog dialog) {
        errorDialog.hide();
        listener.onFailed(this);
    }

    @Override
    protected void run() throws Exception {
        manager.setDomainDescription(domainName, description);
    }

    @Override
    protected void taskCompleted() {
        listener.onSucceeded(this);
    }

    @Override
    protected void taskCancelled() {
        listener.onFailed(this);
    }

    @Override
    protected void taskError(Exception exception) {
        errorDialog.showError(exception);
        errorDialog.show(this);
    }
}
