/*
 * Runs a log service test through the Manager for a ServiceDescriptor and reports the outcome to a
 * TestLogServiceListener. begin stores the listener and manager, puts the descriptor in an
 * AtomicReference, then calls start. run passes the descriptor to testLogService, and
 * taskCompleted hands the same descriptor back while clearing the reference. Errors go to a
 * GenericErrorDialog, not the ManagerErrorDialog the other tasks use. Closing that dialog clears
 * the descriptor and reports a cancellation.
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

public class TestLogServiceTask extends BackgroundTask implements DetailedErrorDialog.Listener {
    private final GenericErrorDialog errorView;

    /**
     * This carries the descriptor between begin, run and taskCompleted, which may run on different
     * threads. It is cleared on success and when the error dialog closes.
     */
    private final AtomicReference<ServiceDescriptor> pendingDescriptor;

    private TestLogServiceListener listener;
    private Manager manager;

    public static TestLogServiceTask create(Component parent) {
        return new TestLogServiceTask(new BusyDialog(parent),
                new GenericErrorDialog(parent));
    }

    public TestLogServiceTask(BackgroundTaskView view, GenericErrorDialog errorView) {
        super(view);
        Parameters.assertNotNull(errorView);
        this.errorView = errorView;
        pendingDescriptor = new AtomicReference<ServiceDescriptor>();
    }

    /**
     * Every argument must pass Parameters.assertNotNull. There is no service name, because the
     * descriptor alone identifies what testLogService checks.
     */
    public void begin(TestLogServiceListener client, Manager manager,
                      ServiceDescriptor descriptor) {
        Parameters.assertNotNull(client);
        listener = client;
        Parameters.assertNotNull(manager);
        this.manager = manager;
        Parameters.assertNotNull(descriptor);
        pendingDescriptor.set(descriptor);
        start();
    }

    @Override
    public void onClose(DetailedErrorDialog error) {
        errorView.hide();
        // The descriptor is cleared before onCancelled, so a failed test leaves nothing pending in
        // the task.
        pendingDescriptor.set(null);
        listener.onCancelled(this);
    }

    @Override
    protected void run() throws Exception {
        manager.testLogService(pendingDescriptor.get());
    }

    @Override
    protected void taskCompleted() {
        // The listener receives the tested descriptor itself, because testLogService returns no
        // value that is used here.
        listener.onCompleted(this, pendingDescriptor.getAndSet(null));
    }

    @Override
    protected void taskCancelled() {
        listener.onCancelled(this);
    }

    @Override
    protected void taskError(Exception error) {
        errorView.showError(error);
        errorView.show(this);
    }
}
