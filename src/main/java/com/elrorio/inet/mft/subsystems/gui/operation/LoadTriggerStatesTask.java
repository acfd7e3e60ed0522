/*
 * Loads trigger states for a session id through Manager.getTriggerStates and delivers the array to
 * a TriggerStatesListener. launch records the listener, manager and session id before start, since
 * run reads them. taskCompleted then hands over the stored array and clears it. Failures are shown
 * in a ManagerErrorDialog, and closing that dialog is passed on as a cancellation.
 */
package com.elrorio.inet.mft.subsystems.gui.operation;

import com.elrorio.inet.mft.TriggerState;
import com.elrorio.inet.mft.subsystems.gui.ManagerErrorDialog;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.util.Parameters;
import com.elrorio.util.gui.background.BackgroundTask;
import com.elrorio.util.gui.background.BackgroundTaskView;
import com.elrorio.util.gui.background.swing.BusyDialog;
import com.elrorio.util.gui.error.swing.DetailedErrorDialog;

import java.awt.Component;
import java.util.concurrent.atomic.AtomicReference;

public class LoadTriggerStatesTask extends BackgroundTask implements DetailedErrorDialog.Listener {

    private TriggerStatesListener listener;
    private Manager manager;
    private final ManagerErrorDialog errorDialog;
    /**
     * Holds the array returned by run, as given by the manager, until taskCompleted passes it on.
     */
    private final AtomicReference<TriggerState[]> result;
    /**
     * Session under which the trigger states are requested; set by each launch.
     */
    private String sessionId;


    public static LoadTriggerStatesTask create(Component parent) {
        return new LoadTriggerStatesTask(new BusyDialog(parent), new ManagerErrorDialog(parent));
    }

    public LoadTriggerStatesTask(BackgroundTaskView view, ManagerErrorDialog errorDialog) {
        super(view);
        Parameters.assertNotNull(errorDialog);
        this.errorDialog = errorDialog;
        this.result = new AtomicReference<TriggerState[]>();
    }

    public void launch(TriggerStatesListener listener, Manager manager, String sessionId) {
        Parameters.assertNotNull(listener);
        this.listener = listener;

        Parameters.assertNotNull(manager);
        this.manager = manager;

        Parameters.assertNotNull(sessionId);
        this.sessionId = sessionId;

        start();
    }

    public void onClose(DetailedErrorDialog dialog) {
        errorDialog.hide();
        result.set(null);
        listener.onCancelled(this);
    }

    @Override
    protected void run() throws Exception {
        // If the call throws, result is not updated and the exception is routed to taskError.
        result.set(manager.getTriggerStates(sessionId));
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
