/*
 * Fetches one account's transfer quota through a background task and shows the figures in a
 * dialog. beginEdit stores the listener and launches the task with this presenter as its callback.
 * The task then calls completed, which fills and shows the view, or cancelled, which is passed on
 * to the listener. beginEdit must run first, since cancelled uses the listener it stores.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.users;

import com.elrorio.inet.mft.management.common.AccountTransferQuota;
import com.elrorio.inet.mft.subsystems.gui.operation.FetchAccountQuotaTask;
import com.elrorio.inet.mft.subsystems.gui.operation.TransferQuotaListener;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.util.Parameters;

import java.awt.Component;

public class AccountQuotaPresenter implements QuotaDialogListener, TransferQuotaListener {

    /**
     * Builds the dialog and the fetch task from the same parent component.
     */
    public static AccountQuotaPresenter create(Component component) {
        return new AccountQuotaPresenter(new TransferQuotaDialog(component), FetchAccountQuotaTask.create(component));
    }

    private final TransferQuotaDialog view;
    private final FetchAccountQuotaTask operationHandler;
    private AccountQuotaListener listener;

    public AccountQuotaPresenter(TransferQuotaDialog view, FetchAccountQuotaTask operationHandler) {
        Parameters.assertNotNull(view);
        this.view = view;

        Parameters.assertNotNull(operationHandler);
        this.operationHandler = operationHandler;
    }

    public void beginEdit(AccountQuotaListener listener, Manager manager, String login, String domainId) {
        Parameters.assertNotNull(listener);
        this.listener = listener;
        operationHandler.launch(this, manager, login, domainId);
    }

    public void completed(FetchAccountQuotaTask task, AccountTransferQuota result) {
        view.setTitle(result.getLogin());
        view.setQuota(result.getDownloadsQuota());
        view.setTransferred(result.getUploadsQuota());
        view.setRemaining(result.getTransfersQuota());
        // Passing this makes the dialog report its closing to onClose, which only closes the view;
        // the listener hears only of cancelled loads.
        view.show(this);
    }

    public void cancelled(FetchAccountQuotaTask task) {
        listener.quotaLoadCancelled(this);
    }

    public void onClose(TransferQuotaDialog dialog) {
        view.close();
    }
}
