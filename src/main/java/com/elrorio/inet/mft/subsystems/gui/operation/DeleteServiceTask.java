/*
 * Deletes a service from a named domain through the Manager and reports the removed
 * ServiceDescriptor to a ServiceCallback. execute checks and stores its arguments, then starts the
 * task. run passes the full descriptor to Manager.deleteService, and taskCompleted takes the
 * descriptor out of its holder and hands it on. Errors go to the ManagerErrorDialog, and closing
 * that dialog clears the pending descriptor and tells the callback the task was cancelled.
 */
package com.elrorio.inet.mft.subsystems.gui.operation;

import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.subsystems.gui.ManagerErrorDialog;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.util.gui.background.BackgroundTask;
import com.elrorio.util.gui.background.BackgroundTaskView;
import com.elrorio.util.gui.background.swing.BusyDialog;
import com.elrorio.util.gui.error.swing.DetailedErrorDialog;

import java.awt.Component;
import java.util.concurrent.atomic.AtomicReference;

import static com.elrorio.util.Parameters.assertNotNull;

public class DeleteServiceTask extends BackgroundTask implements DetailedErrorDialog.Listener {
    private final ManagerErrorDialog errorDialog;
    /**
     * Set by execute and read by run; getAndSet(null) in taskCompleted both returns the descriptor
     * to the callback and empties the holder.
     */
    private final AtomicReference<ServiceDescriptor> pendingService;

    private ServiceCallback listener;
    private Manager manager;
    private String domainName;

    public static DeleteServiceTask create(Component parentView) {
        return new DeleteServiceTask(new BusyDialog(parentView), new ManagerErrorDialog(parentView));
    }

    public DeleteServiceTask(BackgroundTaskView backgroundTaskView, ManagerErrorDialog errorDialog) {
        super(backgroundTaskView);
        assertNotNull(errorDialog);
        this.errorDialog = errorDialog;

        pendingService = new AtomicReference<ServiceDescriptor>();
    }

    /**
     * Each argument goes through assertNotNull before it is stored, and start is called last, once
     * all four are in place.
     */
    public void execute(ServiceCallback listener, Manager manager, String domainName, ServiceDescriptor serviceDescriptor) {
        assertNotNull(listener);
        this.listener = listener;
        assertNotNull(manager);
        this.manager = manager;
        assertNotNull(domainName);
        this.domainName = domainName;
        assertNotNull(serviceDescriptor);
        pendingService.set(serviceDescriptor);

        start();
    }

    public void onClose(DetailedErrorDialog errorDialog) {
        this.errorDialog.hide();
        pendingService.set(null);
        listener.onCancelled(this);
    }

    @Override
    protected void run() throws Exception {
        manager.deleteService(domainName, pendingService.get());
    }

    @Override
    protected void taskCompleted() {
        listener.onCompleted(this, pendingService.getAndSet(null));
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
