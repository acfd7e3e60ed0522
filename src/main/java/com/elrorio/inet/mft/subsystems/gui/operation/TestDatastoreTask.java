/*
 * Asks Manager.testDatastoreService to check the datastore service described by a
 * ServiceDescriptor, and reports to a ServiceListener. The descriptor passed to launch is kept in
 * an AtomicReference that run reads and taskCompleted returns and clears, so the listener receives
 * the same descriptor it supplied. Errors appear in a GenericErrorDialog, and closing that dialog
 * is reported as a cancellation.
 */
package com.elrorio.inet.mft.subsystems.gui.operation;

import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.subsystems.gui.GenericErrorDialog;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.util.Parameters;
import com.elrorio.util.gui.background.BackgroundTask;
import com.elrorio.util.gui.background.BackgroundTaskView;
import com.elrorio.util.gui.background.swing.BusyDialog;
import com.elrorio.util.gui.error.swing.DetailedErrorDialog;

import java.awt.Component;
import java.util.concurrent.atomic.AtomicReference;

public class TestDatastoreTask extends BackgroundTask implements DetailedErrorDialog.Listener {

    private ServiceListener listener;
    private Manager manager;
    private final GenericErrorDialog errorDialog;
    private final AtomicReference<ServiceDescriptor> result;


    public static TestDatastoreTask create(Component parent) {
        return new TestDatastoreTask(new BusyDialog(parent), new GenericErrorDialog(parent));
    }

    public TestDatastoreTask(BackgroundTaskView view, GenericErrorDialog errorDialog) {
        super(view);
        Parameters.assertNotNull(errorDialog);
        this.errorDialog = errorDialog;
        this.result = new AtomicReference<ServiceDescriptor>();
    }

    public void launch(ServiceListener listener, Manager manager, ServiceDescriptor descriptor) {
        Parameters.assertNotNull(listener);
        this.listener = listener;

        Parameters.assertNotNull(manager);
        this.manager = manager;

        Parameters.assertNotNull(descriptor);
        // Stored before start, since run reads it from the reference.
        result.set(descriptor);

        start();
    }

    /**
     * Hides the dialog and drops the descriptor before notifying the listener of cancellation.
     */
    public void onClose(DetailedErrorDialog dialog) {
        errorDialog.hide();
        result.set(null);
        listener.onCancelled(this);
    }

    @Override
    protected void run() throws Exception {
        // Returning without an exception is the only signal of success; nothing from the call is
        // kept.
        manager.testDatastoreService(result.get());
    }

    @Override
    protected void taskCompleted() {
        listener.onCompleted(this, result.getAndSet(null));
    }

    @Override
    protected void taskCancelled() {
        listener.onCancelled(this);
    }

    @Override
    protected void taskError(Exception e) {
        errorDialog.showError(e);
        errorDialog.show(this);
    }

}
