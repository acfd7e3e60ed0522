/*
 * Deletes one group on the server through Manager.deleteGroup and reports back to a
 * DeleteGroupListener. The Group given to launch is kept in an AtomicReference, and run passes
 * only its name to the manager. On success taskCompleted returns that same Group. Errors open a
 * ManagerErrorDialog; closing it, or a cancelled task, clears the stored group and tells the
 * listener the task was cancelled.
 */
package com.elrorio.inet.mft.subsystems.gui.operation;

import com.elrorio.inet.mft.subsystems.gui.ManagerErrorDialog;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.inet.vfs.Group;
import com.elrorio.util.Parameters;
import com.elrorio.util.gui.background.BackgroundTask;
import com.elrorio.util.gui.background.BackgroundTaskView;
import com.elrorio.util.gui.background.swing.BusyDialog;
import com.elrorio.util.gui.error.swing.DetailedErrorDialog;

import java.awt.Component;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Deletes a group by name and returns the group object to a DeleteGroupListener on success.
 */
public class DeleteGroupTask extends BackgroundTask implements DetailedErrorDialog.Listener {

    private DeleteGroupListener listener;
    private Manager manager;
    private String sessionId;
    private final ManagerErrorDialog errorDialog;
    private final AtomicReference<Group> result;


    public static DeleteGroupTask create(Component parent) {
        return new DeleteGroupTask(new BusyDialog(parent), new ManagerErrorDialog(parent));
    }

    public DeleteGroupTask(BackgroundTaskView view, ManagerErrorDialog errorDialog) {
        super(view);
        Parameters.assertNotNull(errorDialog);
        this.errorDialog = errorDialog;
        this.result = new AtomicReference<Group>();
    }

    public void launch(DeleteGroupListener listener2, Manager manager, String sessionId, Group group) {
        Parameters.assertNotNull(listener2);
        this.listener = listener2;

        Parameters.assertNotNull(manager);
        this.manager = manager;

        Parameters.assertNotNull(sessionId);
        this.sessionId = sessionId;

        Parameters.assertNotNull(group);
        result.set(group);

        start();
    }

    /**
     * Closing the error dialog ends the task as a cancellation rather than a failure.
     */
    public void onClose(DetailedErrorDialog dialog) {
        errorDialog.hide();
        result.set(null);
        listener.onCancelled(this);
    }

    @Override
    protected void run() throws Exception {
        manager.deleteGroup(sessionId, result.get().getName());
    }

    @Override
    protected void taskCompleted() {
        // getAndSet reads and clears in one step, so the listener receives the group and the task
        // keeps no reference to it afterwards.
        listener.onCompleted(this, result.getAndSet(null));
    }

    @Override
    protected void taskCancelled() {
        // Drops the group before notifying, so a cancelled task holds nothing from this launch.
        result.set(null);
        listener.onCancelled(this);
    }

    @Override
    protected void taskError(Exception e) {
        errorDialog.showError(e);
        errorDialog.show(this);
    }

}
