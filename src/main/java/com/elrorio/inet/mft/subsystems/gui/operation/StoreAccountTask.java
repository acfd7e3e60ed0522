/*
 * Saves an account into a domain through a Manager and reports to an AccountListener. launch
 * stores the listener, the manager and the domain name, puts the account into an atomic slot, then
 * calls start. run passes that account to storeAccount. On completion the same account object is
 * handed to completed and the slot is emptied. Cancellation, and closing the error dialog raised
 * by taskError, both call cancelled.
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

public class StoreAccountTask extends BackgroundTask implements DetailedErrorDialog.Listener {
    private final ManagerErrorDialog errorReporter;
    /**
     * Holds the account to save from launch until completion or the closing of the error dialog.
     */
    private final AtomicReference<Account> pendingAccount;

    private AccountListener listener;
    private Manager manager;
    private String domainName;

    public static StoreAccountTask create(Component parent) {
        return new StoreAccountTask(new BusyDialog(parent), new ManagerErrorDialog(parent));
    }

    public StoreAccountTask(BackgroundTaskView view, ManagerErrorDialog errorReporter) {
        super(view);
        assertNotNull(errorReporter);
        this.errorReporter = errorReporter;
        this.pendingAccount = new AtomicReference<Account>();
    }

    public void launch(AccountListener listener, Manager manager,
                       String domainName, Account account) {

        assertNotNull(listener);
        this.listener = listener;

        assertNotNull(manager);
        this.manager = manager;

        assertNotNull(domainName);
        this.domainName = domainName;

        assertNotNull(account);
        // The account is placed in the slot before start, since run reads it from there.
        this.pendingAccount.set(account);

        start();
    }

    public void onClose(DetailedErrorDialog source) {
        errorReporter.hide();

        pendingAccount.set(null);
        listener.cancelled(this);
    }

    @Override
    protected void run() throws Exception {
        manager.storeAccount(domainName, pendingAccount.get());
    }

    @Override
    protected void taskCompleted() {
        // The listener receives the account that was submitted, not one read back from the
        // manager.
        listener.completed(this, pendingAccount.getAndSet(null));
    }

    @Override
    protected void taskCancelled() {
        listener.cancelled(this);
    }

    @Override
    protected void taskError(Exception exception) {
        errorReporter.showError(exception);
        errorReporter.show(this);
    }

}
