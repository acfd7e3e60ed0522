/*
 * Drives the edit-user dialog for one account. initialize launches a fetch, and accountLoaded
 * spreads the loaded Account over the info, file list, IP access, quota and administration
 * controllers and then shows the dialog. On OK the info controller is asked to submit; its
 * onSuccess builds a new Account from the controllers and passes it to the store task, whose
 * completed closes the dialog, clears state and reports the saved account. Cancel, or a cancelled
 * fetch, clears state and reports editorClosed instead. clearState nulls the per-edit fields, so
 * one instance can serve the next account.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.users;

import com.elrorio.inet.mft.AccountInfo;
import com.elrorio.inet.mft.subsystems.gui.DomainContext;
import com.elrorio.inet.mft.subsystems.gui.domain.DomainLists;
import com.elrorio.inet.mft.subsystems.gui.domain.users.domainadministration.DomainAdministrationController;
import com.elrorio.inet.mft.subsystems.gui.domain.users.domainadministration.DomainAdministrationListener;
import com.elrorio.inet.mft.subsystems.gui.domain.users.domainadministration.DomainUserOptionsPanel;
import com.elrorio.inet.mft.subsystems.gui.domain.users.info.NameDialogOkListener;
import com.elrorio.inet.mft.subsystems.gui.domain.users.info.TriggerInputDialog;
import com.elrorio.inet.mft.subsystems.gui.domain.users.info.EvalException;
import com.elrorio.inet.mft.subsystems.gui.domain.users.ipaccess.IPAccessController;
import com.elrorio.inet.mft.subsystems.gui.domain.users.ipaccess.IpAccessPanel;
import com.elrorio.inet.mft.subsystems.gui.domain.users.quotas.QuotaController;
import com.elrorio.inet.mft.subsystems.gui.domain.users.quotas.QuotaPanel;
import com.elrorio.inet.mft.subsystems.gui.operation.AccountListener;
import com.elrorio.inet.mft.subsystems.gui.operation.AccountLoadListener;
import com.elrorio.inet.mft.subsystems.gui.operation.FetchAccountTask;
import com.elrorio.inet.mft.subsystems.gui.operation.StoreAccountTask;
import com.elrorio.inet.mft.subsystems.gui.vfs.DescriptorListController;
import com.elrorio.inet.mft.subsystems.gui.vfs.VirtualFileListPanel;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.PathConstants;
import com.elrorio.inet.vfs.VirtualFileDescriptor;
import com.elrorio.inet.vfs.VirtualLocalFileDescriptor;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.Parameters;
import com.elrorio.util.gui.clipboard.ClipboardMenuController;

import java.awt.Component;

public class UserEditorController implements UserPropertiesListener, NameDialogOkListener, DomainAdministrationListener,
        AccountFormListener, AccountLoadListener, AccountListener {

    /**
     * Builds all panels, hands them to one dialog and gives each controller that dialog's window;
     * only the fetch task gets the outer parent, since it runs before the editor is shown.
     */
    public static UserEditorController create(Component parentComponent, ClipboardMenuController menuController) {
        TriggerInputDialog infoPanel = new TriggerInputDialog(menuController);
        VirtualFileListPanel fileListPanel = new VirtualFileListPanel();
        IpAccessPanel ipAccessPanel = new IpAccessPanel();
        QuotaPanel quotaPanel = new QuotaPanel();
        DomainUserOptionsPanel administrationPanel = new DomainUserOptionsPanel(menuController);

        EditUserPropertiesDialog dialog = new EditUserPropertiesDialog(parentComponent, infoPanel, fileListPanel, quotaPanel, ipAccessPanel, administrationPanel);
        return new UserEditorController(
                dialog,
                EvalException.create(dialog.getDialog(), infoPanel),
                DescriptorListController.create(dialog.getDialog(), menuController, fileListPanel),
                IPAccessController.create(dialog.getDialog(), menuController, ipAccessPanel),
                new QuotaController(quotaPanel),
                DomainAdministrationController.create(dialog.getDialog(), administrationPanel),
                AccountFormController.create(dialog.getDialog(), menuController),
                FetchAccountTask.create(parentComponent),
                StoreAccountTask.create(dialog.getDialog()));
    }

    private final EditUserPropertiesDialog userView;
    private final EvalException infoPresenter;
    private final DescriptorListController vfsPresenter;
    private final IPAccessController ipAccessPresenter;
    private final QuotaController quotasPresenter;
    private final DomainAdministrationController adminPresenter;
    private final AccountFormController groupsPresenter;
    private final FetchAccountTask operationSelector;
    private final StoreAccountTask deletePresenter;
    /**
     * Set by initialize; receives editorClosed or accountSaved.
     */
    private UserEditorListener parentListener;
    private Manager manager;
    private DomainContext errorHandler;
    private String accountName;
    private DomainLists domain;
    /**
     * The account as loaded; buildAccount reads its login and password hash, so a save needs
     * accountLoaded to have run.
     */
    private Account account;
    /**
     * Password entered in the form, or null to keep the loaded hash; set only through
     * onPasswordChanged.
     */
    private String password;

    public UserEditorController(EditUserPropertiesDialog userView,
                                EvalException infoPresenter,
                                DescriptorListController vfsPresenter,
                                IPAccessController ipAccessPresenter,
                                QuotaController quotasPresenter,
                                DomainAdministrationController adminPresenter,
                                AccountFormController groupsPresenter,
                                FetchAccountTask operationSelector, StoreAccountTask deletePresenter) {
        Parameters.assertNotNull(userView);
        this.userView = userView;

        Parameters.assertNotNull(infoPresenter);
        this.infoPresenter = infoPresenter;

        Parameters.assertNotNull(vfsPresenter);
        this.vfsPresenter = vfsPresenter;

        Parameters.assertNotNull(ipAccessPresenter);
        this.ipAccessPresenter = ipAccessPresenter;

        Parameters.assertNotNull(quotasPresenter);
        this.quotasPresenter = quotasPresenter;

        Parameters.assertNotNull(adminPresenter);
        this.adminPresenter = adminPresenter;

        Parameters.assertNotNull(groupsPresenter);
        this.groupsPresenter = groupsPresenter;

        Parameters.assertNotNull(operationSelector);
        this.operationSelector = operationSelector;

        Parameters.assertNotNull(deletePresenter);
        this.deletePresenter = deletePresenter;
    }

    /**
     * The password argument goes to the fetch task but is not stored; the dialog appears only once
     * accountLoaded is called.
     */
    public void initialize(UserEditorListener eventsListener,
                           Manager manager,
                           DomainContext errorHandler,
                           String accountName,
                           DomainLists domain,
                           String password) {
        Parameters.assertNotNull(eventsListener);
        this.parentListener = eventsListener;
        Parameters.assertNotNull(manager);
        this.manager = manager;
        Parameters.assertNotNull(errorHandler);
        this.errorHandler = errorHandler;
        Parameters.assertNotNull(accountName);
        this.accountName = accountName;
        Parameters.assertNotNull(domain);
        this.domain = domain;

        operationSelector.launch(this, this.manager, this.accountName, password);
    }

    /**
     * Starts the form controller with this as listener, the account name and the loaded login; it
     * reports back through onPasswordChanged and onGroupsSaved.
     */
    public void onSave(EditUserPropertiesDialog dialog) {
        groupsPresenter.start(this, manager, accountName, account.getLogin());
    }

    /**
     * The info controller was given this in populate; its answer arrives through onSuccess or the
     * EvalException onCancel.
     */
    public void onOk(EditUserPropertiesDialog dialog) {
        infoPresenter.submit();
    }

    /**
     * The view is closed before the controllers are reset, and the parent is told last, when the
     * editor is fully cleared.
     */
    public void onCancel(EditUserPropertiesDialog dialog) {
        userView.close();
        clearState();

        parentListener.editorClosed(this);
    }

    public void onPasswordChanged(AccountFormController presenter, String password) {
        this.password = password;
    }

    /**
     * Nothing happens when groups are saved; the dialog stays open.
     */
    public void onGroupsSaved(AccountFormController presenter) {    }

    /**
     * The new Account is built only after the info controller accepts its input and is stored
     * under accountName; the dialog stays open until completed.
     */
    public void onSuccess(EvalException presenter) {
        Account newAccount = buildAccount();

        deletePresenter.launch(this, manager, accountName, newAccount);
    }

    /**
     * A rejected submit leaves the dialog open, and nothing is stored.
     */
    public void onCancel(EvalException presenter) {}

    /**
     * Finds the first local descriptor mounted at the root, written either as the separator or as
     * the root path, and passes its real path to the administration controller; later matches are
     * ignored, and if there is no match nothing changes.
     */
    public void onConfirm(DomainAdministrationController presenter) {
        for (VirtualFileDescriptor descriptor : vfsPresenter.getDescriptors()) {
            String path = descriptor.getPath();

            if ((PathConstants.separatorString().equals(path) || PathConstants.rootPath().equals(path))
                    && (descriptor instanceof VirtualLocalFileDescriptor)) {
                VirtualLocalFileDescriptor localFileDescriptor = (VirtualLocalFileDescriptor) descriptor;
                adminPresenter.onTextChanged(localFileDescriptor.getRealPath());
                break;
            }
        }
    }

    /**
     * The account is stored before the controllers are filled, since buildAccount later needs it.
     * The first tab and the title are set before show, and show(this) makes this receive the
     * dialog's save, OK and cancel events.
     */
    public void accountLoaded(FetchAccountTask task, Account loadedAccount) {
        account = loadedAccount;
        infoPresenter.populate(this, errorHandler, domain, account);
        vfsPresenter.bind(errorHandler, domain, account.getResources());
        ipAccessPresenter.load(account.getIpAccessVerifier());
        quotasPresenter.applyQuotas(errorHandler, account.getDownloadsQuota(),
                account.getUploadsQuota(),
                account.getTransfersQuota(),
                account.getMaxDownloadsPerSession(),
                account.getMaxUploadsPerSession());
        adminPresenter.load(this, account.getAdministration());

        userView.selectFirstTab();
        userView.setTitle(account.getLogin());
        userView.show(this);
    }

    /**
     * The dialog was never shown, so only state is cleared before the parent is told the editor
     * closed.
     */
    public void accountCancelled(FetchAccountTask task) {
        clearState();
        parentListener.editorClosed(this);
    }

    /**
     * Only a finished store closes the dialog; the parent gets an AccountInfo built from the
     * stored account.
     */
    public void completed(StoreAccountTask task, Account newAccount) {
        userView.close();
        clearState();

        parentListener.accountSaved(this, new AccountInfo(newAccount));
    }

    /**
     * A cancelled store leaves the dialog open with the edits kept.
     */
    public void cancelled(StoreAccountTask task) {}

    /**
     * Resets the four controllers that hold account data and drops the manager, context, account
     * and entered password, so the next edit keeps the stored hash unless a new password is
     * entered.
     */
    private void clearState() {
        vfsPresenter.unbind();
        ipAccessPresenter.clear();
        quotasPresenter.reset();
        adminPresenter.reset();

        manager = null;
        errorHandler = null;
        accountName = null;
        domain = null;
        account = null;
        password = null;
    }

    /**
     * With an entered password the new Account gets its characters; otherwise it reuses the loaded
     * account's hash. The name, descriptors and administration come from the controllers and the
     * login from the loaded account; every other setting is copied through setters from the info,
     * IP access and quota controllers.
     */
    private Account buildAccount() {
        Account newAccount;
        if (password != null) {
            newAccount = new Account(infoPresenter.getName(),
                    account.getLogin(), password.toCharArray(),
                    vfsPresenter.getDescriptors(), adminPresenter.buildAdministration());
        } else {
            newAccount = new Account(infoPresenter.getName(),
                    account.getLogin(), account.getPasswordHash(),
                    vfsPresenter.getDescriptors(), adminPresenter.buildAdministration());
        }
        newAccount.setEmailAddress(infoPresenter.getEmail());
        newAccount.setCompany(infoPresenter.getCompany());
        newAccount.setPhone(infoPresenter.getPhone());
        newAccount.setBindedKeys(infoPresenter.getSelectedKeys());
        newAccount.setGroups(CollectionTools.set(infoPresenter.getSelectedGroups()));
        newAccount.setLoginRedirection(infoPresenter.getLoginRedirection());
        newAccount.setOwner(infoPresenter.getOwner());
        newAccount.setEnabled(infoPresenter.isEnabled());
        newAccount.setSecured(infoPresenter.isSecured());
        newAccount.setUsePhoneAuthentication(infoPresenter.isUsePhoneAuthentication());
        newAccount.setEmailFileTransferAllowed(infoPresenter.isEmailFileTransferAllowed());
        newAccount.setPasswordChangingAllowed(infoPresenter.isPasswordChangingAllowed());
        newAccount.setIgnorePasswordAgingRules(infoPresenter.isIgnorePasswordAgingRules());
        newAccount.setIpAccessVerifier(ipAccessPresenter.getVerifier());
        newAccount.setDownloadsQuota(quotasPresenter.getStorageQuota());
        newAccount.setUploadsQuota(quotasPresenter.getUploadQuota());
        newAccount.setTransfersQuota(quotasPresenter.getDownloadQuota());
        newAccount.setMaxDownloadsPerSession(quotasPresenter.getFileCountLimit());
        newAccount.setMaxUploadsPerSession(quotasPresenter.getSessionLimit());
        newAccount.setExpirationDate(infoPresenter.getExpirationDate());
        return newAccount;
    }
}
