/*
 * Fetches a DomainDescriptor by name from a Manager. loadDomain checks and stores the listener,
 * manager and domain name, then starts the task. run puts whatever getDomain returns into the
 * value. Completion passes that descriptor to onDomainChanged, and cancellation calls
 * onDomainCleared. Nothing is in the value before run, so the descriptor comes only from the
 * manager.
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
 * Loads the descriptor of a domain and hands it to a DomainListener.
 * A failure is shown in an error dialog; closing it reports a cancellation.
 */
public class DomainLoadTask extends ManagerValueTask<DomainDescriptor> {

    private DomainListener listener;
    private Manager manager;
    private String domainName;

    public static DomainLoadTask create(Component parent) {
        return new DomainLoadTask(new BusyDialog(parent), new ManagerErrorDialog(parent));
    }

    public DomainLoadTask(BackgroundTaskView view, ManagerErrorDialog errorDialog) {
        super(view, errorDialog);
    }

    /**
     * The entry point is loadDomain rather than launch. It must store all three fields before
     * start, because run and the callbacks use them.
     */
    public void loadDomain(DomainListener listener, Manager manager, String domainName) {
        Parameters.assertNotNull(listener);
        this.listener = listener;
        Parameters.assertNotNull(manager);
        this.manager = manager;
        Parameters.assertNotNull(domainName);
        this.domainName = domainName;
        start();
    }

    @Override
    protected void run() throws Exception {
        value.set(manager.getDomain(domainName));
    }

    @Override
    protected void completed(DomainDescriptor descriptor) {
        listener.onDomainChanged(this, descriptor);
    }

    @Override
    protected void cancelled() {
        listener.onDomainCleared(this);
    }
}
