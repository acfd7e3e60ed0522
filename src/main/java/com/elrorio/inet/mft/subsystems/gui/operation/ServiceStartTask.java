/*
 * launch stores the listener, manager, service name and descriptor and calls start. run passes the
 * descriptor to startService and keeps no return value, so taskCompleted hands the same descriptor
 * object to serviceCompleted. The descriptor lives in an AtomicReference from launch until
 * taskCompleted or onClose clears it. Errors are shown in a ManagerErrorDialog, and closing it
 * reports serviceCancelled, as taskCancelled does.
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

/**
 * Starts one service through the Manager and reports its descriptor back to a
 * ServiceStartListener.
 */
public class ServiceStartTask extends BackgroundTask implements DetailedErrorDialog.Listener {
    private final ManagerErrorDialog dialog;
    /**
     * Carries the descriptor from launch to run and then to the listener; cleared when handed over
     * or when the error dialog closes.
     */
    private final AtomicReference<ServiceDescriptor> descriptor;
    private ServiceStartListener listener;
    private Manager manager;
    private String serviceName;

    public static ServiceStartTask create(Component owner) {
        return new ServiceStartTask(new BusyDialog(owner), new ManagerErrorDialog(owner));
    }
    
    public ServiceStartTask(BackgroundTaskView view, ManagerErrorDialog dialog) {
        super(view);

        Parameters.assertNotNull(dialog);
        this.dialog = dialog;
        descriptor = new AtomicReference<ServiceDescriptor>();
    }


    public void launch(ServiceStartListener listener, Manager manager, String serviceName, ServiceDescriptor descriptor) {
        Parameters.assertNotNull(listener);
        this.listener = listener;
        Parameters.assertNotNull(manager);
        this.manager = manager;
        Parameters.assertNotNull(serviceName);
        this.serviceName = serviceName;
        // The descriptor is stored without a null check, so a null descriptor reaches startService
        // and serviceCompleted as is.
        this.descriptor.set(descriptor);

        super.start();
    }


    /**
     * Closing the error dialog hides it, drops the descriptor and reports a cancellation, so a
     * failed start reaches the listener as serviceCancelled.
     */
    public void onClose(DetailedErrorDialog dialog) {
        this.dialog.hide();
        this.descriptor.set(null);
        listener.serviceCancelled(this);
    }


    protected void run() throws Exception {
        manager.startService(serviceName, this.descriptor.get());
    }


    protected void taskCompleted() {
        // getAndSet(null) returns the descriptor used by run and empties the reference in one
        // step.
        listener.serviceCompleted(this, this.descriptor.getAndSet(null));
    }


    protected void taskCancelled() {
        listener.serviceCancelled(this);
    }


    protected void taskError(Exception e) {
        dialog.showError(e);
        dialog.show(this);
    }

}
