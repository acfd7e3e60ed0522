/*
 * Loads the account list of one named service through a Manager and passes it to an
 * AccountsListListener, showing a ManagerErrorDialog when the load fails. A caller builds the
 * task, usually through create, then calls launch, which stores the listener, manager and service
 * name and calls start. run fetches the list into the accountInfos reference, and taskCompleted
 * hands it on. Closing the error dialog and a cancel both end in accountsCancelled.
 */
package com.elrorio.inet.mft.subsystems.gui.operation;

import com.elrorio.inet.mft.AccountInfo;
import com.elrorio.inet.mft.subsystems.gui.ManagerErrorDialog;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.util.Parameters;
import com.elrorio.util.gui.background.BackgroundTask;
import com.elrorio.util.gui.background.BackgroundTaskView;
import com.elrorio.util.gui.background.swing.BusyDialog;
import com.elrorio.util.gui.error.swing.DetailedErrorDialog;

import java.awt.Component;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

public class AccountInfoLoadTask extends BackgroundTask implements DetailedErrorDialog.Listener {
    private final ManagerErrorDialog dialog;
    /**
     * Holds the fetched list between run and taskCompleted; it is emptied once the list is handed
     * on or the error dialog is closed.
     */
    private final AtomicReference<List<AccountInfo>> accountInfos;
    private AccountsListListener listener;
    private Manager manager;
    private String serviceName;


    public static AccountInfoLoadTask create(Component parent) {
        return new AccountInfoLoadTask(new BusyDialog(parent), new ManagerErrorDialog(parent));
    }
    
    public AccountInfoLoadTask(BackgroundTaskView view, ManagerErrorDialog dialog) {
        super(view);
        Parameters.assertNotNull(dialog);
        this.dialog = dialog;
        accountInfos = new AtomicReference<List<AccountInfo>>();
    }


    /**
     * run and the hooks read the fields set here, so launch must be the call that starts the task.
     */
    public void launch(AccountsListListener listener, Manager manager, String serviceName) {
        Parameters.assertNotNull(listener);
        this.listener = listener;
        
        Parameters.assertNotNull(manager);
        this.manager = manager;

        Parameters.assertNotNull(serviceName);
        this.serviceName = serviceName;

        start();
    }


    /**
     * Turns a failed load into a cancellation for the listener, after hiding the dialog and
     * dropping any stored list.
     */
    public void onClose(DetailedErrorDialog dialog) {
        this.dialog.hide();
        accountInfos.set(null);
        listener.accountsCancelled(this);
    }


    protected void run() throws Exception {
        // A null list returned by getAccountInfos is stored as is and reaches accountsLoaded
        // unchanged.
        accountInfos.set(this.manager.getAccountInfos(serviceName));
    }


    protected void taskCompleted() {
        // getAndSet(null) passes the list and clears the reference in one step, so the finished
        // task keeps no copy.
        listener.accountsLoaded(this, accountInfos.getAndSet(null));
    }


    protected void taskCancelled() {
        listener.accountsCancelled(this);
    }


    /**
     * This task is a DetailedErrorDialog.Listener and is passed to show; onClose is its handler
     * for the dialog closing.
     */
    protected void taskError(Exception e) {
        dialog.showError(e);
        dialog.show(this);
    }

}
