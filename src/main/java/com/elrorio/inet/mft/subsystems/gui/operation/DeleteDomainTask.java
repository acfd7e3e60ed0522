/*
 * Deletes a domain through a Manager, with the domain name as the task's only data. deleteDomain
 * checks the listener, manager and name, stores the name directly as the value rather than in a
 * field, and starts the task. run passes that value to the manager's deleteDomain, and completed
 * hands the same name to the listener's onCompleted.
 */
package com.elrorio.inet.mft.subsystems.gui.operation;

import com.elrorio.inet.mft.subsystems.gui.ManagerErrorDialog;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.util.Parameters;
import com.elrorio.util.gui.background.BackgroundTaskView;
import com.elrorio.util.gui.background.swing.BusyDialog;

import java.awt.Component;

/**
 * Deletes a domain of the server and hands its name to a DeleteDomainListener.
 * A failure is shown in an error dialog; closing it reports a cancellation.
 */
public class DeleteDomainTask extends ManagerValueTask<String> {

    private DeleteDomainListener listener;
    private Manager manager;

    public static DeleteDomainTask create(Component parent) {
        return new DeleteDomainTask(new BusyDialog(parent), new ManagerErrorDialog(parent));
    }

    public DeleteDomainTask(BackgroundTaskView view, ManagerErrorDialog errorDialog) {
        super(view, errorDialog);
    }

    public void deleteDomain(DeleteDomainListener listener, Manager manager, String domainName) {
        Parameters.assertNotNull(listener);
        this.listener = listener;
        Parameters.assertNotNull(manager);
        this.manager = manager;
        Parameters.assertNotNull(domainName);
        // There is no domainName field, so run and completed both read the name from the value set
        // here before start.
        value.set(domainName);
        start();
    }

    @Override
    protected void run() throws Exception {
        manager.deleteDomain(value.get());
    }

    @Override
    protected void completed(String domainName) {
        listener.onCompleted(this, domainName);
    }

    @Override
    protected void cancelled() {
        listener.onCancelled(this);
    }
}
