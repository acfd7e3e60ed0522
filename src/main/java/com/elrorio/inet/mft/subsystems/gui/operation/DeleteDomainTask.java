package com.elrorio.inet.mft.subsystems.gui.operation;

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
 * Deletes a domain of the server and hands its name to a StringValueListener2.
 * A failure is shown in an error dialog; closing it reports a cancellation.
 */
public class DeleteDomainTask extends BackgroundTask implements DetailedErrorDialog.Listener {

    private final ManagerErrorDialog errorDialog;
    private final AtomicReference<String> domainName;

    private StringValueListener2 listener;
    private Manager manager;

    public static DeleteDomainTask create(Component parent) {
        return new DeleteDomainTask(new BusyDialog(parent), new ManagerErrorDialog(parent));
    }

    public DeleteDomainTask(BackgroundTaskView view, ManagerErrorDialog errorDialog) {
        super(view);
        Parameters.assertNotNull(errorDialog);
        this.errorDialog = errorDialog;
        domainName = new AtomicReference<String>();
    }

    public void deleteDomain(StringValueListener2 listener, Manager manager, String domainName) {
        Parameters.assertNotNull(listener);
        this.listener = listener;
        Parameters.assertNotNull(manager);
        this.manager = manager;
        Parameters.assertNotNull(domainName);
        this.domainName.set(domainName);
        start();
    }

    public void onClose(DetailedErrorDialog dialog) {
        errorDialog.hide();
        domainName.set(null);
        listener.onCancelled(this);
    }

    @Override
    protected void run() throws Exception {
        manager.deleteDomain(domainName.get());
    }

    @Override
    protected void taskCompleted() {
        listener.onCompleted(this, domainName.getAndSet(null));
    }

    @Override
    protected void taskCancelled() {
        listener.onCancelled(this);
    }

    @Override
    protected void taskError(Exception exception) {
        errorDialog.showError(exception);
        errorDialog.show(this);
    }
}
