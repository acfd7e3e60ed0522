/*
 * Connects a TriggerListPanel to two background tasks for one domain at a time. open stores the
 * manager and domain name, registers itself as the panel's handler and starts a state load; onAdd
 * reloads, and onEdit asks the kill task to stop a trigger by id. Both tasks report back a full
 * TriggerState array, which replaces the panel's rows, while cancellations leave the panel as it
 * was. close clears the panel and forgets the domain, so open must run again before handler calls
 * can reach the tasks.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.triggers;

import com.elrorio.inet.mft.TriggerState;
import com.elrorio.inet.mft.subsystems.gui.operation.KillTriggerTask;
import com.elrorio.inet.mft.subsystems.gui.operation.LoadTriggerStatesTask;
import com.elrorio.inet.mft.subsystems.gui.operation.TriggerStateArrayListener;
import com.elrorio.inet.mft.subsystems.gui.operation.TriggerStatesListener;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.util.Parameters;

import java.awt.Component;
import java.util.Arrays;

/**
 * Shows the running triggers of a domain: reloads their states and stops the selected one.
 */
public class TriggerListController implements TriggerEventListener, TriggerStatesListener, TriggerStateArrayListener {

    private final TriggerListPanel view;
    private final LoadTriggerStatesTask loadTask;
    private final KillTriggerTask killTask;

    /**
     * Null until open and again after close; onAdd and onEdit pass them to the tasks as they are.
     */
    private Manager manager;
    private String domainName;

    public static TriggerListController create(Component parent, TriggerListPanel view) {
        return new TriggerListController(view, LoadTriggerStatesTask.create(parent), KillTriggerTask.create(parent));
    }

    public TriggerListController(TriggerListPanel view, LoadTriggerStatesTask loadTask, KillTriggerTask killTask) {
        Parameters.assertNotNull(view);
        this.view = view;
        Parameters.assertNotNull(loadTask);
        this.loadTask = loadTask;
        Parameters.assertNotNull(killTask);
        this.killTask = killTask;
    }

    public void open(Manager manager, String domainName) {
        Parameters.assertNotNull(manager);
        this.manager = manager;
        Parameters.assertNotNull(domainName);
        this.domainName = domainName;
        view.setHandler(this);
        loadTask.launch(this, manager, domainName);
    }

    public void close() {
        view.clear();
        manager = null;
        domainName = null;
    }

    public void onAdd(TriggerListPanel panel) {
        loadTask.launch(this, manager, domainName);
    }

    public void onEdit(TriggerListPanel panel, TriggerState triggerState) {
        // Only the state's id goes to the task; its completion carries the whole new state list.
        killTask.begin(this, manager, domainName, triggerState.getId());
    }

    public void onCompleted(LoadTriggerStatesTask task, TriggerState[] triggerStates) {
        view.setTriggers(Arrays.asList(triggerStates));
    }

    public void onCancelled(LoadTriggerStatesTask task) {
    }

    public void onCompleted(KillTriggerTask task, long triggerId, TriggerState[] triggerStates) {
        view.setTriggers(Arrays.asList(triggerStates));
    }

    public void onCancelled(KillTriggerTask task) {
    }
}
