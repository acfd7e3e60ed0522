/*
 * Saves a group definition for one domain through a Manager and returns the same Group to a
 * GroupListener after it is stored. storeGroup keeps the listener, manager and domain name, puts
 * the group into an AtomicReference and calls start(). run passes domain and group to the manager,
 * and taskCompleted returns the group while clearing the reference. A failure opens the error
 * dialog, and closing it clears the group and reports a cancellation.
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

public class GroupStoreTask extends BackgroundTask implements DetailedErrorDialog.Listener {

    private final ManagerErrorDialog errorView;
    /**
     * Holds the group from storeGroup until it is returned by taskCompleted or dropped by onClose.
     */
    private final AtomicReference<Group> group;

    private GroupListener callback;
    private Manager manager;
    private String domainName;

    public static GroupStoreTask create(Component parent) {
        return new GroupStoreTask(new BusyDialog(parent),
                new ManagerErrorDialog(parent));
    }

    public GroupStoreTask(BackgroundTaskView view,
                          ManagerErrorDialog errorView) {
        super(view);
        Parameters.assertNotNull(errorView);
        this.errorView = errorView;
        group = new AtomicReference<Group>();
    }

    /**
     * Every argument is null-checked before it is kept; start() comes last, once the group is in
     * the reference.
     */
    public void storeGroup(GroupListener callback, Manager manager, String domainName,
                           Group group) {
        Parameters.assertNotNull(callback);
        this.callback = callback;
        Parameters.assertNotNull(manager);
        this.manager = manager;
        Parameters.assertNotNull(domainName);
        this.domainName = domainName;
        Parameters.assertNotNull(group);
        this.group.set(group);
        start();
    }

    /**
     * Closing the error dialog discards the group that failed to store and tells the listener
     * cancelled.
     */
    public void onClose(DetailedErrorDialog dialog) {
        errorView.hide();
        group.set(null);
        callback.cancelled(this);
    }

    @Override
    protected void run() throws Exception {
        // The group is stored under the domain name given to storeGroup.
        manager.storeGroup(domainName, group.get());
    }

    @Override
    protected void taskCompleted() {
        // The listener receives the stored group, and the task clears its own reference at the
        // same moment.
        callback.completed(this, group.getAndSet(null));
    }

    @Override
    protected void taskCancelled() {
        callback.cancelled(this);
    }

    @Override
    protected void taskError(Exception exception) {
        // Shows the exception, with this task as the dialog's listener so that its closing calls
        // onClose.
        errorView.showError(exception);
        errorView.show(this);
    }
}
