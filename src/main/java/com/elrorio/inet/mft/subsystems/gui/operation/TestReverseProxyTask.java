/*
 * Tests a reverse proxy described by a ResourceDescriptor through the Manager and reports the
 * outcome to a TestReverseProxyListener. begin stores the listener and manager, puts the
 * descriptor in an AtomicReference, then calls start. run passes it to testReverseProxy, and
 * taskCompleted returns it to the listener while clearing the reference. Errors show a
 * GenericErrorDialog. Closing that dialog, like a cancellation, clears the descriptor before
 * reporting onCancelled.
 */
package com.elrorio.inet.mft.subsystems.gui.operation;

import com.elrorio.inet.mft.subsystems.gui.GenericErrorDialog;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.util.Parameters;
import com.elrorio.util.gui.background.BackgroundTask;
import com.elrorio.util.gui.background.BackgroundTaskView;
import com.elrorio.util.gui.background.swing.BusyDialog;
import com.elrorio.util.gui.error.swing.DetailedErrorDialog;
import com.elrorio.util.resources.ResourceDescriptor;

import java.awt.Component;
import java.util.concurrent.atomic.AtomicReference;

public class TestReverseProxyTask extends BackgroundTask implements DetailedErrorDialog.Listener {
    private final GenericErrorDialog errorView;

    /**
     * This holds the descriptor from begin so that run and taskCompleted on any thread see the
     * same value. Every outcome handled here clears it.
     */
    private final AtomicReference<ResourceDescriptor> pendingResource;

    private TestReverseProxyListener listener;
    private Manager manager;

    public static TestReverseProxyTask create(Component parent) {
        return new TestReverseProxyTask(new BusyDialog(parent),
                new GenericErrorDialog(parent));
    }

    public TestReverseProxyTask(BackgroundTaskView view, GenericErrorDialog errorView) {
        super(view);
        Parameters.assertNotNull(errorView);
        this.errorView = errorView;
        pendingResource = new AtomicReference<ResourceDescriptor>();
    }

    /**
     * Every argument must pass Parameters.assertNotNull. No service name is taken, because the
     * descriptor is the only input that testReverseProxy receives.
     */
    public void begin(TestReverseProxyListener client, Manager manager,
                      ResourceDescriptor resourceDescriptor) {
        Parameters.assertNotNull(client);
        listener = client;
        Parameters.assertNotNull(manager);
        this.manager = manager;
        Parameters.assertNotNull(resourceDescriptor);
        pendingResource.set(resourceDescriptor);
        start();
    }

    @Override
    public void onClose(DetailedErrorDialog error) {
        errorView.hide();
        pendingResource.set(null);
        listener.onCancelled(this);
    }

    @Override
    protected void run() throws Exception {
        manager.testReverseProxy(pendingResource.get());
    }

    @Override
    protected void taskCompleted() {
        // getAndSet(null) hands the tested descriptor to the listener and drops the task's own
        // reference in the same step.
        listener.onCompleted(this, pendingResource.getAndSet(null));
    }

    @Override
    protected void taskCancelled() {
        // The descriptor is cleared before the listener is told, matching the error-dialog path in
        // onClose.
        pendingResource.set(null);
        listener.onCancelled(this);
    }

    @Override
    protected void taskError(Exception error) {
        errorView.showError(error);
        errorView.show(this);
    }
}
