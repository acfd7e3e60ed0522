/*
 * Replaces a service's configuration through a Manager by deleting the service under its old
 * descriptor, adding it with the new one and starting it, then reports both descriptors to a
 * ServiceDescriptorCallback. Either descriptor may be null, and each step runs only when its
 * descriptor is present, so the same task also covers pure additions and pure removals. launch
 * stores everything and calls start; onClose and taskCancelled both report cancelled, and errors
 * appear in a ManagerErrorDialog.
 */
package com.elrorio.inet.mft.subsystems.gui.operation;

import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.subsystems.gui.ManagerErrorDialog;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.util.Parameters;
import com.elrorio.util.gui.background.BackgroundTask;
import com.elrorio.util.gui.background.BackgroundTaskView;
import com.elrorio.util.gui.background.swing.BusyDialog;
import com.elrorio.util.gui.error.swing.DetailedErrorDialog;

import java.awt.Component;
import java.util.concurrent.atomic.AtomicReference;

public class ServiceUpdateTask extends BackgroundTask implements DetailedErrorDialog.Listener {
    private final ManagerErrorDialog dialog;
    /**
     * Old and new descriptors stay in these references from launch until taskCompleted takes them
     * or onClose clears them; each helper reads them afresh.
     */
    private final AtomicReference<ServiceDescriptor> oldDescriptor;
    private final AtomicReference<ServiceDescriptor> newDescriptor;
    private ServiceDescriptorCallback listener;
    private Manager manager;
    private String serviceName;


    public ServiceUpdateTask(BackgroundTaskView view, ManagerErrorDialog dialog) {
        super(view);

        Parameters.assertNotNull(dialog);
        this.dialog = dialog;
        oldDescriptor = new AtomicReference<ServiceDescriptor>();
        newDescriptor = new AtomicReference<ServiceDescriptor>();
    }


    public void launch(ServiceDescriptorCallback listener, Manager manager, String serviceName,
                       ServiceDescriptor oldDescriptor, ServiceDescriptor newDescriptor) {
        Parameters.assertNotNull(listener);
        this.listener = listener;

        Parameters.assertNotNull(manager);
        this.manager = manager;

        Parameters.assertNotNull(serviceName);
        this.serviceName = serviceName;

        // Neither descriptor is null-checked; a null one makes run skip the steps that need it.
        this.oldDescriptor.set(oldDescriptor);
        this.newDescriptor.set(newDescriptor);

        start();
    }


    /**
     * Hides the error dialog, drops both descriptors and reports the failed update as cancelled.
     */
    public void onClose(DetailedErrorDialog dialog) {
        this.dialog.hide();
        oldDescriptor.set(null);
        newDescriptor.set(null);
        listener.cancelled(this);
    }


    /**
     * Order is delete, add, start, and a step that throws stops the later ones. Example: old null,
     * new D runs addService and startService with D; old O, new null runs only deleteService with
     * O; both null runs nothing and completed receives two nulls.
     */
    protected void run() throws Exception {
        deleteOldService();
        addNewService();
        startNewService();
    }

    private void startNewService() throws Exception {
        if(newDescriptor.get() != null) {
            manager.startService(serviceName, newDescriptor.get());
        }
    }

    private void addNewService() throws Exception {
        if(newDescriptor.get() != null) {
            manager.addService(serviceName, newDescriptor.get());
        }
    }

    private void deleteOldService() throws Exception {
        if(oldDescriptor.get() != null) {
            manager.deleteService(serviceName, oldDescriptor.get());
        }
    }


    protected void taskCompleted() {
        // Hands both descriptors to the callback and clears them, so it receives the same values
        // that run used.
        listener.completed(this, oldDescriptor.getAndSet(null), newDescriptor.getAndSet(null));
    }

    protected void taskCancelled() {
        listener.cancelled(this);
    }
    protected void taskError(Exception e) {
        dialog.showError(e);
        dialog.show(this);
    }

    public static int counter = 0;

    /**
     * Factory that attaches a BusyDialog and a ManagerErrorDialog to the owner component.
     */
    public static ServiceUpdateTask create(Component owner) {
        return new ServiceUpdateTask(new BusyDialog(owner), new ManagerErrorDialog(owner));
    }

}
