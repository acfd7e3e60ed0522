/*
 * Fetches the account names that belong to one group in one domain and hands them to a
 * NamesOperationListener. fetchGroupAccounts keeps the listener, manager, domain and group name
 * and calls start(). run stores the manager's array in an AtomicReference, and taskCompleted takes
 * it out for the listener. A failure shows the error dialog, and closing it clears any result and
 * reports a cancellation; taskCancelled also clears the result before telling the listener.
 */
package com.elrorio.inet.mft.subsystems.gui.operation;

import com.elrorio.inet.mft.subsystems.gui.ManagerErrorDialog;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.util.Parameters;
import com.elrorio.util.gui.background.BackgroundTask;
import com.elrorio.util.gui.background.BackgroundTaskView;
import com.elrorio.util.gui.background.swing.BusyDialog;
import com.elrorio.util.gui.error.swing.DetailedErrorDialog;

import java.awt.Component;
import java.util.concurrent.atomic.AtomicReference;

public class GroupAccountsTask extends BackgroundTask implements DetailedErrorDialog.Listener {

    private final ManagerErrorDialog errorView;
    /**
     * Carries the account names from run to taskCompleted; it starts empty and is set only by run.
     */
    private final AtomicReference<String[]> accounts;

    private NamesOperationListener callback;
    private Manager manager;
    private String domainName;
    private String groupName;

    public static GroupAccountsTask create(Component parent) {
        return new GroupAccountsTask(new BusyDialog(parent),
                new ManagerErrorDialog(parent));
    }

    public GroupAccountsTask(BackgroundTaskView view,
                             ManagerErrorDialog errorView) {
        super(view);
        Parameters.assertNotNull(errorView);
        this.errorView = errorView;
        accounts = new AtomicReference<String[]>();
    }

    /**
     * All four arguments are null-checked before they are stored, and start() runs last so run
     * sees both names set.
     */
    public void fetchGroupAccounts(NamesOperationListener callback, Manager manager,
                                   String domainName, String groupName) {
        Parameters.assertNotNull(callback);
        this.callback = callback;
        Parameters.assertNotNull(manager);
        this.manager = manager;
        Parameters.assertNotNull(domainName);
        this.domainName = domainName;
        Parameters.assertNotNull(groupName);
        this.groupName = groupName;
        start();
    }

    /**
     * The error dialog's close drops any names already fetched and ends the task as cancelled.
     */
    public void onClose(DetailedErrorDialog dialog) {
        errorView.hide();
        accounts.set(null);
        callback.cancelled(this);
    }

    @Override
    protected void run() throws Exception {
        // The array is stored as returned by the manager, with no copy or conversion.
        accounts.set(manager.getGroupAccounts(domainName, groupName));
    }

    @Override
    protected void taskCompleted() {
        // Hands the names over and clears the reference, so the task keeps no array after
        // delivery.
        callback.completed(this, accounts.getAndSet(null));
    }

    @Override
    protected void taskCancelled() {
        // Unlike the other cancellation paths in these tasks, this one also clears the fetched
        // names before the listener is told.
        accounts.set(null);
        callback.cancelled(this);
    }

    @Override
    protected void taskError(Exception exception) {
        // The exception is set on the dialog first; showing it with this task as listener routes
        // the close to onClose.
        errorView.showError(exception);
        errorView.show(this);
    }
}
