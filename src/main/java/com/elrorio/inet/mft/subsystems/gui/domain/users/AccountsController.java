/*
 * Coordinates one domain's accounts list. It loads the accounts through AccountInfoLoadTask and
 * keeps them in a shared list. Events from the list model, dialogs and background tasks open the
 * matching editor, dialog or task, and their results are applied to that list. After each change
 * saveAccounts pushes the list to the AccountTemplatesView, and in most cases refreshView also
 * passes it to the DomainLists view and notifies the UsersView callback. start must run before any
 * event arrives, because it sets the manager, context, domain name and views; release clears that
 * state again.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.users;

import com.elrorio.inet.mft.AccountInfo;
import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.inet.mft.subsystems.gui.DomainContext;
import com.elrorio.inet.mft.subsystems.gui.domain.DomainLists;
import com.elrorio.inet.mft.subsystems.gui.operation.AccountInfoListener;
import com.elrorio.inet.mft.subsystems.gui.operation.AccountInfoLoadTask;
import com.elrorio.inet.mft.subsystems.gui.operation.AccountInfoTaskListener;
import com.elrorio.inet.mft.subsystems.gui.operation.AccountsListListener;
import com.elrorio.inet.mft.subsystems.gui.operation.ChangeAccountLoginTask;
import com.elrorio.inet.mft.subsystems.gui.operation.DeleteAccountTask;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.util.Parameters;
import com.elrorio.util.gui.clipboard.ClipboardMenuController;

import java.awt.Component;
import java.util.List;

/**
 * Implements the listener interface of every collaborator it drives, so each one reports back to
 * this same instance. The methods with empty bodies ignore those outcomes.
 */
public class AccountsController implements AccountListener, AccountDialogsListener, UserDialogListener, UserEditorListener, TemplateEditListener, AccountQuotaListener, UsersControllerListener, AccountsListListener, AccountInfoListener, AccountInfoTaskListener {

    private final AccountTemplatesView listModel;

    private final AccountDialogs dialogs;
    private final NewUserController addOperation;
    private final UserEditorController editOperation;
    private final TemplateEditDialog loginEditor;
    private final AccountQuotaPresenter removeOperation;
    private final UsersController refreshOperation;
    private final AccountInfoLoadTask listOperation;
    private final ChangeAccountLoginTask createOperation;
    private final DeleteAccountTask deleteOperation;

    private UsersView callback;
    private Manager manager;
    private DomainContext context;
    private String domainName;
    private DomainLists view;
    /**
     * The list shared by all handlers. It is null until accountsLoaded and after release, and it
     * is changed in place by add, set and remove.
     */
    private List<AccountInfo> accounts;

    /**
     * The account whose login is being changed. onAccountAdded sets it, and dialogConfirmed reads
     * its old login.
     */
    private AccountInfo selectedAccount;
    /**
     * Set by onAccountAddedAt and used by accountSaved to replace the edited entry. It must be a
     * valid index into accounts when the save arrives.
     */
    private int selectedIndex;

    /**
     * Builds every dialog and task on the same parent component; only the list model and the load
     * task come from the caller.
     */
    public static AccountsController create(Component parent, ClipboardMenuController clipboard, AccountTemplatesView listModel, AccountInfoLoadTask listOperation) {
        return new AccountsController(listModel, new AccountDialogs(parent),
                NewUserController.create(parent, clipboard),
                UserEditorController.create(parent, clipboard),
                new TemplateEditDialog(parent, clipboard),
                AccountQuotaPresenter.create(parent),
                UsersController.create(parent),
                listOperation,
                ChangeAccountLoginTask.create(parent),
                DeleteAccountTask.create(parent));
    }

    public AccountsController(AccountTemplatesView listModel, AccountDialogs dialogs, NewUserController addOperation,
                              UserEditorController editOperation, TemplateEditDialog loginEditor,
                              AccountQuotaPresenter removeOperation, UsersController refreshOperation,
                              AccountInfoLoadTask listOperation, ChangeAccountLoginTask createOperation,
                              DeleteAccountTask deleteOperation) {
        // Each collaborator is checked with Parameters.assertNotNull before it is stored.
        Parameters.assertNotNull(listModel);
        this.listModel = listModel;
        Parameters.assertNotNull(dialogs);
        this.dialogs = dialogs;
        Parameters.assertNotNull(addOperation);
        this.addOperation = addOperation;
        Parameters.assertNotNull(editOperation);
        this.editOperation = editOperation;
        Parameters.assertNotNull(loginEditor);
        this.loginEditor = loginEditor;
        Parameters.assertNotNull(removeOperation);
        this.removeOperation = removeOperation;
        Parameters.assertNotNull(refreshOperation);
        this.refreshOperation = refreshOperation;
        Parameters.assertNotNull(listOperation);
        this.listOperation = listOperation;
        Parameters.assertNotNull(createOperation);
        this.createOperation = createOperation;
        Parameters.assertNotNull(deleteOperation);
        this.deleteOperation = deleteOperation;
    }

    public void start(UsersView callback, Manager manager, DomainContext context, DomainDescriptor domain, DomainLists view) {
        Parameters.assertNotNull(callback);
        this.callback = callback;
        Parameters.assertNotNull(manager);
        this.manager = manager;
        Parameters.assertNotNull(context);
        this.context = context;
        // domain is not passed to assertNotNull; only its name is kept, and later tasks and
        // editors receive that name.
        this.domainName = domain.getName();
        Parameters.assertNotNull(view);
        this.view = view;
        // Registers as the list model's controller before launching the load, whose result arrives
        // in accountsLoaded.
        listModel.setController(this);
        listOperation.launch(this, this.manager, domainName);
    }

    public void release() {
        // Resets the list model and drops the session fields; selectedIndex keeps its last value.
        // start must run again before further events are handled.
        listModel.reset();
        callback = null;
        manager = null;
        context = null;
        domainName = null;
        view = null;
        accounts = null;
        selectedAccount = null;
    }

    public void onAccountsLoaded(AccountTemplatesView view) {
        // Starts UsersController with the session manager and domain name; its onClosed report is
        // ignored here.
        refreshOperation.start(this, manager, domainName);
    }

    public void onAccountsCleared(AccountTemplatesView view) {
        // The new-user dialog receives the current accounts list, and onAccept appends the account
        // it produces.
        addOperation.open(this, manager, context, domainName, this.view, accounts);
    }

    public void onAccountAddedAt(AccountTemplatesView view, AccountInfo account, int index) {
        // Stored before the editor opens, so accountSaved replaces the entry at this index when
        // the editor saves.
        selectedIndex = index;
        editOperation.initialize(this, manager, context, domainName, this.view, account.getLogin());
    }

    public void onAccountAdded(AccountTemplatesView view, AccountInfo account) {
        // Remembers the account so dialogConfirmed can read the old login. The name field is
        // emptied and the current login becomes the dialog title.
        selectedAccount = account;
        loginEditor.clearName();
        loginEditor.setDialogTitle(account.getLogin());
        loginEditor.show(this);
    }

    public void onAccountUpdated(AccountTemplatesView view, AccountInfo account) {
        removeOperation.beginEdit(this, manager, domainName, account.getLogin());
    }

    public void onAccountRemoved(AccountTemplatesView view, AccountInfo account) {
        // The confirmation answers with deleteAccount on Yes, or with onComplete otherwise.
        dialogs.confirmRemoval(this, account);
    }

    public void accountsLoaded(AccountInfoLoadTask task, List<AccountInfo> accounts) {
        // Keeps the task's list object itself, so later add, set and remove calls change that same
        // list.
        this.accounts = accounts;
        saveAccounts();
        refreshView();
        // The callback is told only after both the list model and the DomainLists view have the
        // new data.
        callback.onAccountsReady(this);
    }

    public void accountsCancelled(AccountInfoLoadTask task) {

    }

    public void onCancelled() {

    }

    public void deleteAccount(AccountInfo account) {
        // Deletion runs as a task. When it finishes, onCompleted(DeleteAccountTask, ...) removes
        // the account from the list.
        deleteOperation.startDelete(this, manager, domainName, account);
    }

    public void onComplete() {

    }

    public void onAccept(NewUserController dialog, AccountInfo account) {
        accounts.add(account);
        saveAccounts();
        refreshView();
    }

    public void onCancel(NewUserController dialog) {

    }

    public void accountSaved(UserEditorController e, AccountInfo account) {
        // For example, after onAccountAddedAt with index 2, the saved account replaces the element
        // at position 2.
        accounts.set(selectedIndex, account);
        saveAccounts();
        refreshView();
    }

    public void editorClosed(UserEditorController e) {

    }

    public void dialogConfirmed(TemplateEditDialog dialog) {
        try {
            // Validation runs before close, so the login editor stays open while an error dialog
            // reports an empty or taken login.
            validateNewLogin();
            loginEditor.close();
            // The old login comes from selectedAccount and the new one from the editor field.
            createOperation.changeLogin(this, manager, domainName, selectedAccount.getLogin(), loginEditor.getNameText());
        } catch (UsersException e) {
            // Reached when the entered login is empty.
            dialogs.showMessage(this);
        } catch (UserOperationException e) {
            // Reached when the login is already in the list; the entered text is passed along for
            // the message.
            dialogs.showMessageFor(this, loginEditor.getNameText());
        }
    }

    public void dialogCancelled(TemplateEditDialog dialog) {
        loginEditor.close();
    }

    public void quotaLoadCancelled(AccountQuotaPresenter operation) {

    }

    public void onClosed(UsersController operation) {

    }

    public void onCompleted(ChangeAccountLoginTask task, AccountInfo copy) {
        accounts.add(copy);
        saveAccounts();
    }

    public void onCancelled(ChangeAccountLoginTask task) {

    }

    public void onCompleted(DeleteAccountTask task, AccountInfo account) {
        // List.remove(Object) matches by equals and removes only the first match. If no element
        // matches, the list is left unchanged.
        accounts.remove(account);
        saveAccounts();
        refreshView();
    }

    public void onCancelled(DeleteAccountTask task) {

    }

    private void saveAccounts() {
        listModel.setAccounts(accounts);
    }

    private void refreshView() {
        // Needs view and callback from start. It is only called after accounts has been set.
        view.loadAccounts(accounts);
        callback.onAccountsChanged(this);
    }

    // Rejects an empty login or one that is already taken by another account.
    private void validateNewLogin() throws UsersException, UserOperationException {
        String login = loginEditor.getNameText();
        if (login.length() == 0) {
            throw new UsersException(null);
        }
        // The comparison is exact and case-sensitive through equals: with logins "anna" and "bob",
        // entering "bob" throws, while "Bob" passes. The selected account is in this list too, so
        // resubmitting its current login is also rejected.
        for (AccountInfo account : accounts) {
            if (account.getLogin().equals(login)) {
                throw new UserOperationException();
            }
        }
    }

}
