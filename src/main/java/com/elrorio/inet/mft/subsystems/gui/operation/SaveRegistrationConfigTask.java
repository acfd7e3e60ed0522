/*
 * Sends a SelfRegistrationServiceDescriptor to the server with
 * Manager.setRegistrationServiceConfiguration and reports to a SelfRegistrationListener. The
 * descriptor given to launch is stored in the AtomicReference, and run writes it to the server. On
 * success taskCompleted returns that same descriptor to the listener and clears the reference. A
 * failure opens a ManagerErrorDialog; closing it drops the descriptor and reports cancellation.
 */
package com.elrorio.inet.mft.subsystems.gui.operation;

import com.elrorio.inet.mft.SelfRegistrationServiceDescriptor;
import com.elrorio.inet.mft.subsystems.gui.ManagerErrorDialog;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.util.Parameters;
import com.elrorio.util.gui.background.BackgroundTask;
import com.elrorio.util.gui.background.BackgroundTaskView;
import com.elrorio.util.gui.background.swing.BusyDialog;
import com.elrorio.util.gui.error.swing.DetailedErrorDialog;

import java.awt.Component;
import java.util.concurrent.atomic.AtomicReference;

public class SaveRegistrationConfigTask extends BackgroundTask implements DetailedErrorDialog.Listener {

    private SelfRegistrationListener listener;
    private Manager manager;
    private final ManagerErrorDialog errorDialog;
    /**
     * Here the reference holds the input: it is filled by launch, not by run.
     */
    private final AtomicReference<SelfRegistrationServiceDescriptor> result;


    public static SaveRegistrationConfigTask create(Component parent) {
        return new SaveRegistrationConfigTask(new BusyDialog(parent), new ManagerErrorDialog(parent));
    }

    public SaveRegistrationConfigTask(BackgroundTaskView view, ManagerErrorDialog errorDialog) {
        super(view);
        Parameters.assertNotNull(errorDialog);
        this.errorDialog = errorDialog;
        this.result = new AtomicReference<SelfRegistrationServiceDescriptor>();
    }

    public void launch(SelfRegistrationListener listener, Manager manager, SelfRegistrationServiceDescriptor config) {
        Parameters.assertNotNull(listener);
        this.listener = listener;

        Parameters.assertNotNull(manager);
        this.manager  = manager;

        Parameters.assertNotNull(config);
        // Must be set before start, because run reads it.
        this.result.set(config);

        start();
    }

    public void onClose(DetailedErrorDialog dialog) {
        errorDialog.hide();
        result.set(null);
        listener.onCancelled(this);
    }

    @Override
    protected void run() throws Exception {
        manager.setRegistrationServiceConfiguration(result.get());
    }

    @Override
    protected void taskCompleted() {
        // The listener gets back exactly the object it passed in, not a value read back from the
        // server.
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
