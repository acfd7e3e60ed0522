/*
 * Looks up the transfer quota of one account in one domain through a Manager and hands it to a
 * TransferQuotaListener. launch stores the listener, the manager and the domain and account names,
 * then calls start. run asks the manager for the quota and parks it in an atomic slot, and
 * taskCompleted passes it on. Cancellation, and closing the error dialog that taskError opens,
 * both empty the slot and report cancelled to the listener.
 */
package com.elrorio.inet.mft.subsystems.gui.operation;

import com.elrorio.inet.mft.management.common.AccountTransferQuota;
import com.elrorio.inet.mft.subsystems.gui.ManagerErrorDialog;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.util.gui.background.BackgroundTask;
import com.elrorio.util.gui.background.BackgroundTaskView;
import com.elrorio.util.gui.background.swing.BusyDialog;
import com.elrorio.util.gui.error.swing.DetailedErrorDialog;

import java.awt.Component;
import java.util.concurrent.atomic.AtomicReference;

import static com.elrorio.util.Parameters.assertNotNull;

public class FetchAccountQuotaTask extends BackgroundTask implements DetailedErrorDialog.Listener {
    private final ManagerErrorDialog errorReporter;
    /**
     * Holds the quota between run and taskCompleted. It is emptied on completion, on cancellation
     * and when the error dialog is closed.
     */
    private final AtomicReference<AccountTransferQuota> quota;

    private TransferQuotaListener listener;
    private Manager manager;
    private String domainName;
    private String accountName;

    public static FetchAccountQuotaTask create(Component parent) {
        return new FetchAccountQuotaTask(new BusyDialog(parent), new ManagerErrorDialog(parent));
    }

    public FetchAccountQuotaTask(BackgroundTaskView view, ManagerErrorDialog errorReporter) {
        super(view);
        assertNotNull(errorReporter);
        this.errorReporter = errorReporter;
        this.quota = new AtomicReference<AccountTransferQuota>();
    }

    /**
     * All four fields are set before start, because run reads the manager and both names.
     */
    public void launch(TransferQuotaListener listener, Manager manager,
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

        quota.set(null);
        listener.cancelled(this);
    }

    @Override
    protected void run() throws Exception {
        quota.set(manager.getAccountQuota(domainName, accountName));
    }

    @Override
    protected void taskCompleted() {
        // getAndSet(null) hands over the quota and clears the slot in one step.
        listener.completed(this, quota.getAndSet(null));
    }

    @Override
    protected void taskCancelled() {
        quota.set(null);
        listener.cancelled(this);
    }

    @Override
    protected void taskError(Exception exception) {
        errorReporter.showError(exception);
        errorReporter.show(this);
    }

}
