/*
 * Replaces the triggers of a named service with the given list through the Manager and reports the
 * outcome to a TriggerListListener. begin stores the listener, manager and service name and puts
 * the list in an AtomicReference before calling start. run sends that list, and taskCompleted
 * returns the same list to the listener while clearing the reference. Both cancellation and
 * closing the error dialog clear the list before reporting onCancelled.
 */
package com.elrorio.inet.mft.subsystems.gui.operation;

import com.elrorio.inet.mft.subsystems.gui.ManagerErrorDialog;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.inet.mft.workflow.Trigger;
import com.elrorio.util.Parameters;
import com.elrorio.util.gui.background.BackgroundTask;
import com.elrorio.util.gui.background.BackgroundTaskView;
import com.elrorio.util.gui.background.swing.BusyDialog;
import com.elrorio.util.gui.error.swing.DetailedErrorDialog;

import java.awt.Component;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

public class SetTriggersTask extends BackgroundTask implements DetailedErrorDialog.Listener {
    private final ManagerErrorDialog errorView;
    /**
     * This holds the list from begin for run and taskCompleted, and is cleared on every outcome
     * the code shown handles. The AtomicReference makes the value visible to whichever thread
     * reads it.
     */
    private final AtomicReference<List<Trigger>> triggers;
    private TriggerListListener listener;
    private Manager manager;
    private String serviceName;

    public static SetTriggersTask create(Component parent) {
        return new SetTriggersTask(new BusyDialog(parent), new ManagerErrorDialog(parent));
    }

    public SetTriggersTask(BackgroundTaskView view, ManagerErrorDialog errorView) {
        super(view);
        Parameters.assertNotNull(errorView);
        this.errorView = errorView;
        triggers = new AtomicReference<List<Trigger>>();
    }

    /**
     * The manager parameter is named service here, but it is stored in the manager field. Each
     * argument must pass Parameters.assertNotNull before start.
     */
    public void begin(TriggerListListener client, Manager service,
                      String serviceName, List<Trigger> selectedTriggers) {
        Parameters.assertNotNull(client);
        this.listener = client;
        Parameters.assertNotNull(service);
        manager = service;
        Parameters.assertNotNull(serviceName);
        this.serviceName = serviceName;
        Parameters.assertNotNull(selectedTriggers);
        triggers.set(selectedTriggers);
        start();
    }

    @Override
    public void onClose(DetailedErrorDialog error) {
        errorView.hide();
        triggers.set(null);
        listener.onCancelled(this);
    }

    @Override
    protected void run() throws Exception {
        manager.setTriggers(serviceName, triggers.get());
    }

    @Override
    protected void taskCompleted() {
        // The listener gets back the list it supplied, not a list reread from the service.
        listener.onCompleted(this, triggers.getAndSet(null));
    }

    @Override
    protected void taskCancelled() {
        // The list is cleared before the listener is told, so the task holds no triggers after
        // cancellation.
        triggers.set(null);
        listener.onCancelled(this);
    }

    @Override
    protected void taskError(Exception error) {
        errorView.showError(error);
        errorView.show(this);
    }
}
