/*
 * Loads every group of one domain through a Manager and hands the array to a GroupArrayListener.
 * fetchGroups keeps the listener, manager and domain name and calls start(). run stores the
 * manager's array in an AtomicReference, and taskCompleted takes it out for the listener. On
 * failure the error dialog appears, and closing it clears any result and reports a cancellation.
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

public class GroupsLoadTask extends BackgroundTask implements DetailedErrorDialog.Listener {

    private final ManagerErrorDialog errorView;
    /**
     * Carries the loaded groups from run to taskCompleted; only run sets it to a value.
     */
    private final AtomicReference<Group[]> groups;

    private GroupArrayListener callback;
    private Manager manager;
    private String domainName;

    public static GroupsLoadTask create(Component parent) {
        return new GroupsLoadTask(new BusyDialog(parent),
                new ManagerErrorDialog(parent));
    }

    public GroupsLoadTask(BackgroundTaskView view,
                          ManagerErrorDialog errorView) {
        super(view);
        Parameters.assertNotNull(errorView);
        this.errorView = errorView;
        groups = new AtomicReference<Group[]>();
    }

    /**
     * The three arguments are null-checked before storing, and start() is called once all are set.
     */
    public void fetchGroups(GroupArrayListener callback, Manager manager,
                            String domainName) {
        Parameters.assertNotNull(callback);
        this.callback = callback;
        Parameters.assertNotNull(manager);
        this.manager = manager;
        Parameters.assertNotNull(domainName);
        this.domainName = domainName;
        start();
    }

    /**
     * When the error dialog closes, any loaded groups are dropped and the task ends as cancelled.
     */
    public void onClose(DetailedErrorDialog dialog) {
        errorView.hide();
        groups.set(null);
        callback.cancelled(this);
    }

    @Override
    protected void run() throws Exception {
        // Keeps the array exactly as the manager returned it.
        groups.set(manager.getGroups(domainName));
    }

    @Override
    protected void taskCompleted() {
        // Delivers the groups and clears the reference in one atomic step.
        callback.completed(this, groups.getAndSet(null));
    }

    @Override
    protected void taskCancelled() {
        callback.cancelled(this);
    }

    @Override
    protected void taskError(Exception exception) {
        // The exception is put into the dialog, which is then shown with this task as listener so
        // closing reaches onClose.
        errorView.showError(exception);
        errorView.show(this);
    }
}
