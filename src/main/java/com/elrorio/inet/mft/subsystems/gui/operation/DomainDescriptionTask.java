/*
 * Sets a domain's description text through a Manager and returns no data, since the task is typed
 * on Void. launch checks and stores the listener, manager, domain name and description, then
 * starts the task. run calls setDomainDescription with the two strings. Success and cancellation
 * become onSucceeded and onFailed on a TaskOutcomeListener, and neither callback receives a value.
 */
package com.elrorio.inet.mft.subsystems.gui.operation;

import com.elrorio.inet.mft.subsystems.gui.ManagerErrorDialog;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.util.Parameters;
import com.elrorio.util.gui.background.BackgroundTaskView;
import com.elrorio.util.gui.background.swing.BusyDialog;

import java.awt.Component;

/**
 * Sets the description of a domain and tells a TaskOutcomeListener whether it succeeded.
 * A failure is shown in an error dialog; closing it reports the failure.
 */
public class DomainDescriptionTask extends ManagerValueTask<Void> {

    private TaskOutcomeListener listener;
    private Manager manager;
    private String domainName;
    private String description;

    public static DomainDescriptionTask create(Component parent) {
        return new DomainDescriptionTask(new BusyDialog(parent), new ManagerErrorDialog(parent));
    }

    public DomainDescriptionTask(BackgroundTaskView view, ManagerErrorDialog errorDialog) {
        super(view, errorDialog);
    }

    /**
     * All four arguments are stored before start, so run finds both strings already in place.
     */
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

    @Override
    protected void run() throws Exception {
        manager.setDomainDescription(domainName, description);
    }

    @Override
    protected void completed(Void value) {
        listener.onSucceeded(this);
    }

    @Override
    protected void cancelled() {
        listener.onFailed(this);
    }
}
