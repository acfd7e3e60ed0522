/*
 * Deletes a reverse proxy, identified by a ResourceDescriptor, from a named domain through the
 * Manager while a busy view is shown. execute stores the inputs and starts the task. run sends
 * only the descriptor's name to Manager.deleteReverseProxy, and taskCompleted returns the
 * descriptor to the ResourceCallback and clears it. On failure the ManagerErrorDialog is shown
 * with this task as its listener. Closing it clears the descriptor and reports a cancellation
 * instead of the error.
 */
package com.elrorio.inet.mft.subsystems.gui.operation;

import com.elrorio.inet.mft.subsystems.gui.ManagerErrorDialog;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.util.gui.background.BackgroundTask;
import com.elrorio.util.gui.background.BackgroundTaskView;
import com.elrorio.util.gui.background.swing.BusyDialog;
import com.elrorio.util.gui.error.swing.DetailedErrorDialog;
import com.elrorio.util.resources.ResourceDescriptor;

import java.awt.Component;
import java.util.concurrent.atomic.AtomicReference;

import static com.elrorio.util.Parameters.assertNotNull;

public class DeleteReverseProxyTask extends BackgroundTask implements DetailedErrorDialog.Listener {
    private final ManagerErrorDialog errorDialog;
    /**
     * Carries the descriptor from execute to run and taskCompleted; it is empty again after
     * completion or after the error dialog closes.
     */
    private final AtomicReference<ResourceDescriptor> pendingDescriptor;

    private ResourceCallback listener;
    private Manager manager;
    private String domainName;

    public static DeleteReverseProxyTask create(Component parentView) {
        return new DeleteReverseProxyTask(new BusyDialog(parentView), new ManagerErrorDialog(parentView));
    }

    public DeleteReverseProxyTask(BackgroundTaskView backgroundTaskView, ManagerErrorDialog errorDialog) {
        super(backgroundTaskView);
        assertNotNull(errorDialog);
        this.errorDialog = errorDialog;

        pendingDescriptor = new AtomicReference<ResourceDescriptor>();
    }

    public void execute(ResourceCallback listener, Manager manager, String domainName, ResourceDescriptor descriptor) {
        assertNotNull(listener);
        this.listener = listener;
        assertNotNull(manager);
        this.manager = manager;
        assertNotNull(domainName);
        this.domainName = domainName;
        assertNotNull(descriptor);
        pendingDescriptor.set(descriptor);

        start();
    }

    public void onClose(DetailedErrorDialog errorDialog) {
        this.errorDialog.hide();
        pendingDescriptor.set(null);
        listener.onCancelled(this);
    }

    @Override
    protected void run() throws Exception {
        // The Manager is addressed by name only; the descriptor's other fields are not sent.
        manager.deleteReverseProxy(domainName, pendingDescriptor.get().getName());
    }

    @Override
    protected void taskCompleted() {
        listener.onCompleted(this, pendingDescriptor.getAndSet(null));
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
