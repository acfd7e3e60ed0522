/*
 * Kills one trigger on a named service and then fetches that service's current trigger states for
 * a TriggerStateArrayListener. begin stores the listener, manager, service name and trigger id,
 * then calls start. run kills the trigger and reloads the states, and taskCompleted hands the
 * listener both the id and the fresh states. An error shows the ManagerErrorDialog, and closing
 * that dialog clears any fetched states and reports a cancellation.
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

public class KillTriggerTask extends BackgroundTask implements DetailedErrorDialog.Listener {
    private final ManagerErrorDialog errorView;
    /**
     * This carries the states fetched in run over to taskCompleted. The AtomicReference makes the
     * value set by one thread visible to the thread that reads it.
     */
    private final AtomicReference<TriggerState[]> triggerStates;

    private TriggerStateArrayListener listener;
    private Manager manager;
    private String serviceName;
    private long triggerId;

    public static KillTriggerTask create(Component parent) {
        return new KillTriggerTask(new BusyDialog(parent), new ManagerErrorDialog(parent));
    }

    public KillTriggerTask(BackgroundTaskView view, ManagerErrorDialog errorView) {
        super(view);
        Parameters.assertNotNull(errorView);
        this.errorView = errorView;
        triggerStates = new AtomicReference<TriggerState[]>();
    }

    public void begin(TriggerStateArrayListener client, Manager manager,
                      String serviceName, long triggerId) {
        Parameters.assertNotNull(client);
        listener = client;
        Parameters.assertNotNull(manager);
        this.manager = manager;
        Parameters.assertNotNull(serviceName);
        this.serviceName = serviceName;
        // The trigger id is a primitive long, so it is stored without a null check.
        this.triggerId = triggerId;
        start();
    }

    @Override
    public void onClose(DetailedErrorDialog error) {
        errorView.hide();
        // This drops any states fetched before the failure so the task does not keep them after
        // the error.
        triggerStates.set(null);
        listener.onCancelled(this);
    }

    @Override
    protected void run() throws Exception {
        // The kill comes first. If it throws, getTriggerStates is never called and triggerStates
        // stays unset for this run.
        manager.killTrigger(serviceName, triggerId);
        triggerStates.set(manager.getTriggerStates(serviceName));
    }

    @Override
    protected void taskCompleted() {
        // The listener receives the id from begin together with the states fetched after the kill.
        // getAndSet(null) then clears the task's reference.
        listener.onCompleted(this, triggerId, triggerStates.getAndSet(null));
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
