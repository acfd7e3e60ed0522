/*
 * Loads one account of one domain through a Manager and delivers it to an AccountLoadListener.
 * launch stores the listener, the manager and the two names, then calls start. run fetches the
 * account into an atomic slot, and taskCompleted hands it to accountLoaded. Cancellation, and
 * closing the error dialog that taskError opens, both clear the slot and call accountCancelled.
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

public class FetchAccountTask extends BackgroundTask implements DetailedErrorDialog.Listener {
    private final ManagerErrorDialog errorReporter;
    /**
     * Carries the account from run to taskCompleted. It is cleared on completion, on cancellation
     * and when the error dialog is closed.
     */
    private final AtomicReference<Account> account;

    private AccountLoadListener listener;
    private Manager manager;
    private String domainName;
    private String accountName;

    /**
     * Pairs a BusyDialog view with a ManagerErrorDialog, both parented on the given component.
     */
    public static FetchAccountTask create(Component parent) {
        return new FetchAccountTask(new BusyDialog(parent), new ManagerErrorDialog(parent));
    }

    public FetchAccountTask(BackgroundTaskView view, ManagerErrorDialog errorReporter) {
        super(view);
        assertNotNull(errorReporter);
        this.errorReporter = errorReporter;
        this.account = new AtomicReference<Account>();
    }

    /**
     * The fields are filled before start because run reads manager, domainName and accountName.
     */
    public void launch(AccountLoadListener listener, Manager manager,
                       String domainName, String accountName) {

        assertNotNull(listener);
        this.listener = listener;

        assertNotNull(manager);
        this.manager = manager;

        assertNotNull(domainName);
        this.domainName = domainName;

        assertNotNull(accountName);
        this.accountName = accountName;

        start();
    }

    public void onClose(DetailedErrorDialog source) {
        errorReporter.hide();

        account.set(null);
        listener.accountCancelled(this);
    }

    @Override
    protected void run() throws Exception {
        account.set(manager.getAccount(domainName, accountName));
    }

    @Override
    protected void taskCompleted() {
        listener.accountLoaded(this, account.getAndSet(null));
    }

    @Override
    protected void taskCancelled() {
        account.set(null);
        listener.accountCancelled(this);
    }

    @Override
    protected void taskError(Exception exception) {
        errorReporter.showError(exception);
        // The task passes itself to show as the dialog's Listener, so closing the dialog lands in
        // onClose.
        errorReporter.show(this);
    }

}
