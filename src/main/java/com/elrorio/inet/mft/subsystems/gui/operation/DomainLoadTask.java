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
 * Loads the descriptor of a domain and hands it to a DomainListener.
 * A failure is shown in an error dialog; closing it reports a cancellation.
 */
public class DomainLoadTask extends BackgroundTask implements DetailedErrorDialog.Listener {

    private final ManagerErrorDialog errorDialog;
    private final AtomicReference<DomainDescriptor> descriptor;

    private DomainListener listener;
    private Manager manager;
    private String domainName;

    public static DomainLoadTask create(Component parent) {
        return new DomainLoadTask(new BusyDialog(parent), new ManagerErrorDialog(parent));
    }

    public DomainLoadTask(BackgroundTaskView view, ManagerErrorDialog errorDialog) {
        super(view);
        Parameters.assertNotNull(errorDialog);
        this.errorDialog = errorDialog;
        descriptor = new AtomicReference<DomainDescriptor>();
    }

    public void loadDomain(DomainListener listener, Manager manager, String domainName) {
        Parameters.assertNotNull(listener);
        this.listener = listener;
        Parameters.assertNotNull(manager);
        this.manager = manager;
        Parameters.assertNotNull(domainName);
        this.domainName = domainName;
        start();
    }

    public void onClose(DetailedErrorDialog dialog) {
        errorDialog.hide();
        descriptor.set(null);
        listener.onDomainCleared(this);
    }

    @Override
    protected void run() throws Exception {
        descriptor.set(manager.getDomain(domainName));
    }

    @Override
    protected void taskCompleted() {
        listener.onDomainChanged(this, descriptor.getAndSet(null));
    }

    @Override
    protected void taskCancelled() {
        listener.onDomainCleared(this);
    }

    @Override
    protected void taskError(Exception exception) {
        errorDialog.showError(exception);
        errorDialog.show(this);
    }
}
