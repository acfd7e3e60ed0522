package com.elrorio.inet.mft.subsystems.gui.operation;

import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.inet.mft.subsystems.gui.ManagerErrorDialog;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.util.Parameters;
import com.elrorio.util.gui.background.BackgroundTask;
import com.elrorio.util.gui.background.BackgroundTaskView;
import com.elrorio.util.gui.background.swing.BusyDialog;
import com.elrorio.util.gui.error.swing.DetailedErrorDialog;

import java.awt.Component;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Stores a domain descriptor on the server (a new domain) and hands it to a DomainEntryListener.
 * A failure is shown in an error dialog; closing it reports a cancellation.
 */
public class DomainStoreTask extends BackgroundTask implements DetailedErrorDialog.Listener {

    private final ManagerErrorDialog errorDialog;
    private final AtomicReference<DomainDescriptor> descriptor;

    private DomainEntryListener listener;
    private Manager manager;

    public static DomainStoreTask create(Component parent) {
        return new DomainStoreTask(new BusyDialog(parent), new ManagerErrorDialog(parent));
    }

    public DomainStoreTask(BackgroundTaskView view, ManagerErrorDialog errorDialog) {
        super(view);
        Parameters.assertNotNull(errorDialog);
        this.errorDialog = errorDialog;
        descriptor = new AtomicReference<DomainDescriptor>();
    }

    public void launch(DomainEntryListener listener, Manager manager, DomainDescriptor descriptor) {
        Parameters.assertNotNull(listener);
        this.listener = listener;
        Parameters.assertNotNull(manager);
        this.manager = manager;
        Parameters.assertNotNull(descriptor);
        this.descriptor.set(descriptor);
        start();
    }

    public void onClose(DetailedErrorDialog dialog) {
        errorDialog.hide();
        descriptor.set(null);
        listener.onDomainItemCleared(this);
    }

    @Override
    protected void run() throws Exception {
        manager.storeDomain(descriptor.get());
    }

    @Override
    protected void taskCompleted() {
        listener.onDomainItemChanged(this, descriptor.getAndSet(null));
    }

    @Override
    protected void taskCancelled() {
        listener.onDomainItemCleared(this);
    }

    @Override
    protected void taskError(Exception exception) {
        errorDialog.showError(exception);
        errorDialog.show(this);
    }
}
