/*
 * Runs the account report flow for one domain. start shows the options dialog with this controller
 * as its listener, onViewReady launches the account fetch, and completed replaces the options
 * dialog with the report dialog filled with the fetched accounts. Accepting the report sends its
 * printable to the printer. Rejecting it, or closing the options dialog, resets state and notifies
 * the UsersControllerListener. start must come first, since manager and domainName are read only
 * from what it stores.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.users;

import com.elrorio.inet.mft.subsystems.gui.operation.AccountsListener;
import com.elrorio.inet.mft.subsystems.gui.operation.FetchAccountsTask;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.Parameters;
import com.elrorio.util.gui.tools.CommonPrinter;
import com.elrorio.util.gui.tools.Printer;

import java.awt.Component;

public class UsersController implements UserOptionsDialogListener, SelectionListener, Printer.Listener, AccountsListener {

    private final UserOptionsDialog view;
    private final AccountReportDialog listView;
    private final Printer printer;
    private final FetchAccountsTask accountOperation;

    private UsersControllerListener listener;

    private Manager manager;
    private String domainName;

    public static UsersController create(Component parent) {
        UserOptionsDialog view = new UserOptionsDialog(parent);
        // The fetch task gets the options dialog as its owner component.
        return new UsersController(view, new AccountReportDialog(parent), new CommonPrinter(), FetchAccountsTask.create(view.getDialog()));
    }

    public UsersController(UserOptionsDialog view,
                           AccountReportDialog listView,
                           Printer printer,
                           FetchAccountsTask accountOperation) {
        Parameters.assertNotNull(view);
        this.view = view;

        Parameters.assertNotNull(listView);
        this.listView = listView;

        Parameters.assertNotNull(printer);
        this.printer = printer;

        Parameters.assertNotNull(accountOperation);
        this.accountOperation = accountOperation;
    }

    /**
     * Each argument is null-checked before it is stored. The selection is cleared so that an
     * earlier run's choice does not carry into the newly shown dialog.
     */
    public void start(UsersControllerListener listener,
                      Manager manager,
                      String domainName) {
        Parameters.assertNotNull(listener);
        this.listener = listener;
        Parameters.assertNotNull(manager);
        this.manager = manager;
        Parameters.assertNotNull(domainName);
        this.domainName = domainName;
        view.clearSelection();
        view.show(this);
    }

    @Override
    public void onViewReady(UserOptionsDialog view) {
        accountOperation.launch(this, manager, domainName);
    }

    @Override
    public void onViewClosed(UserOptionsDialog view) {
        // Uses the field, because the parameter of the same name shadows it.
        this.view.dispose();
        reset();
        listener.onClosed(this);
    }

    @Override
    public void onAccept(AccountReportDialog view) {
        printer.start(this, view.getPrintable());
    }

    @Override
    public void onReject(AccountReportDialog view) {
        listView.dismiss();
        reset();
        listener.onClosed(this);
    }

    @Override
    public void onCompleted(Printer printer) {

    }

    @Override
    public void onError(Printer printer, Exception e) {

    }

    @Override
    public void completed(FetchAccountsTask fetchAccountsTask, Account[] accounts) {
        // The options dialog is disposed first, and its selection flag is then read and passed to
        // the report along with the accounts.
        view.dispose();
        listView.showAccounts(accounts, view.isSelected());
        listView.showDialog(this);
    }

    @Override
    public void cancelled(FetchAccountsTask fetchAccountsTask) {

    }

    /**
     * Nulls manager and domainName, so another start is needed before the next fetch, and then
     * requests garbage collection.
     */
    private void reset() {
        view.clearSelection();
        listView.clear();
        manager = null;
        domainName = null;
        System.gc();
    }
}
