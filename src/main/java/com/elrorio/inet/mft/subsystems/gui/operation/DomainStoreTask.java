/*
 * Sends a whole DomainDescriptor to a Manager's storeDomain and reports it back. launch checks the
 * listener, manager and descriptor, keeps the descriptor as the value and starts the task. run
 * passes it unchanged, so onDomainItemChanged gets the same descriptor, and cancellation calls
 * onDomainItemCleared.
 */
package com.elrorio.inet.mft.subsystems.gui.operation;

import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.inet.mft.subsystems.gui.ManagerErrorDialog;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.util.Parameters;
import com.elrorio.util.gui.background.BackgroundTaskView;
import com.elrorio.util.gui.background.swing.BusyDialog;

import java.awt.Component;

/**
 * Stores a domain descriptor on the server (a new domain) and hands it to a DomainEntryListener.
 * A failure is shown in an error dialog; closing it reports a cancellation.
 */
public class DomainStoreTask extends ManagerValueTask<DomainDescriptor> {

    private DomainEntryListener listener;
    private Manager manager;

    /**
     * Parents the busy view and the error dialog to the same component.
     */
    public static DomainStoreTask create(Component parent) {
        return new DomainStoreTask(new BusyDialog(parent), new ManagerErrorDialog(parent));
    }

    public DomainStoreTask(BackgroundTaskView view, ManagerErrorDialog errorDialog) {
        super(view, errorDialog);
    }

    /**
     * There is no domain name argument: run sends only the descriptor, and the only fields kept
     * are the listener and the manager.
     */
    public void launch(DomainEntryListener listener, Manager manager, DomainDescriptor descriptor) {
        Parameters.assertNotNull(listener);
        this.listener = listener;
        Parameters.assertNotNull(manager);
        this.manager = manager;
        Parameters.assertNotNull(descriptor);
        value.set(descriptor);
        start();
    }

    @Override
    protected void run() throws Exception {
        manager.storeDomain(value.get());
    }

    @Override
    protected void completed(DomainDescriptor descriptor) {
        listener.onDomainItemChanged(this, descriptor);
    }

    @Override
    protected void cancelled() {
        listener.onDomainItemCleared(this);
    }
}
