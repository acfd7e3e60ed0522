/*
 * Lists the accounts of one domain through a Manager and passes the array to an AccountsListener.
 * launch stores the listener, the manager and the domain name, then calls start. run fetches the
 * array into an atomic slot, and taskCompleted hands it over with getAndSet(null), leaving the
 * slot empty. Cancellation calls cancelled on the listener. Closing the error dialog that
 * taskError opens also empties the slot and calls cancelled.
 */
package com.elrorio.inet.mft.subsystems.gui.operation;

import com.elrorio.inet.mft.subsystems.gui.ManagerErrorDialog;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.gui.background.BackgroundTask;
import com.elrorio.util.gui.background.BackgroundTaskView;
import com.elrorio.util.gui.background.swing.BusyDialog;
import com.elrorio.util.gui.error.swing.DetailedErrorDialog;

import java.awt.Component;
import java.util.concurrent.atomic.AtomicReference;

import static com.elrorio.util.Parameters.assertNotNull;

public class FetchAccountsTask extends BackgroundTask implements DetailedErrorDialog.Listener {
    private final ManagerErrorDialog errorReporter;
    /**
     * Holds the fetched array between run and taskCompleted.
     */
    private final AtomicReference<Account[]> accounts;

    private AccountsListener listener;
    private Manager manager;
    private String domainName;

    public static FetchAccountsTask create(Component parent) {
        return new FetchAccountsTask(new BusyDialog(parent), new ManagerErrorDialog(parent));
    }

    public FetchAccountsTask(BackgroundTaskView view, ManagerErrorDialog errorReporter) {
        super(view);
        assertNotNull(errorReporter);
        this.errorReporter = errorReporter;
        this.accounts = new AtomicReference<Account[]>();
    }

    /**
     * domainName must be stored before start, since run passes it to getAccounts.
     */
    public void launch(AccountsListener listener, Manager manager, String domainName) {
        assertNotNull(listener);
        this.listener = listener;

        assertNotNull(manager);
        this.manager = manager;

        assertNotNull(domainName);
        this.domainName = domainName;

        start();
    }

    public void onClose(DetailedErrorDialog source) {
        errorReporter.hide();

        accounts.set(null);
        listener.cancelled(this);
    }

    @Override
    protected void run() throws Exception {
        Account[] items = manager.getAccounts(domainName);
        accounts.set(items);
    }

    @Override
    protected void taskCompleted() {
        listener.completed(this, accounts.getAndSet(null));
    }

    @Override
    protected void taskCancelled() {
        listener.cancelled(this);
    }

    @Override
    protected void taskError(Exception exception) {
        errorReporter.showError(exception);
        // showError fills the dialog, and show(this) displays it with this task as its Listener,
        // so closing the dialog is reported to onClose.
        errorReporter.show(this);
    }

}
