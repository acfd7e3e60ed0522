/*
 * Runs the create-user flow in two steps: a selection dialog where a template is chosen, then a
 * tabbed wizard whose editors are pre-filled from that AccountTemplate. open stores the session
 * context and shows the selector; onTemplateSelected loads each sub-controller and shows the
 * wizard; onOk calls the info editor's save, which reports back through onSuccess, where an
 * Account is built from every tab and handed to StoreAccountTask. When the store completes or
 * either dialog is cancelled, clearState unbinds the sub-controllers and drops the context before
 * the UserDialogListener hears the outcome.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.users;

import com.elrorio.inet.mft.AccountInfo;
import com.elrorio.inet.mft.subsystems.gui.DomainContext;
import com.elrorio.inet.mft.subsystems.gui.domain.DomainLists;
import com.elrorio.inet.mft.subsystems.gui.domain.users.domainadministration.DomainAdministrationController;
import com.elrorio.inet.mft.subsystems.gui.domain.users.domainadministration.DomainAdministrationListener;
import com.elrorio.inet.mft.subsystems.gui.domain.users.domainadministration.DomainUserOptionsPanel;
import com.elrorio.inet.mft.subsystems.gui.domain.users.info.AccountEditor;
import com.elrorio.inet.mft.subsystems.gui.domain.users.info.AccountEditorListener;
import com.elrorio.inet.mft.subsystems.gui.domain.users.info.UserInfoEditor;
import com.elrorio.inet.mft.subsystems.gui.domain.users.ipaccess.IPAccessController;
import com.elrorio.inet.mft.subsystems.gui.domain.users.ipaccess.IpAccessPanel;
import com.elrorio.inet.mft.subsystems.gui.domain.users.quotas.QuotaController;
import com.elrorio.inet.mft.subsystems.gui.domain.users.quotas.QuotaPanel;
import com.elrorio.inet.mft.subsystems.gui.operation.AccountListener;
import com.elrorio.inet.mft.subsystems.gui.operation.StoreAccountTask;
import com.elrorio.inet.mft.subsystems.gui.vfs.DescriptorListController;
import com.elrorio.inet.mft.subsystems.gui.vfs.VirtualFileListPanel;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.AccountTemplate;
import com.elrorio.inet.vfs.PathUtils;
import com.elrorio.inet.vfs.VirtualFileDescriptor;
import com.elrorio.inet.vfs.VirtualLocalFileDescriptor;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.Parameters;
import com.elrorio.util.gui.clipboard.ClipboardMenuController;

import java.awt.Component;
import java.util.Collection;

public class NewUserController
        implements UsersListener, UserSelectionPresenter, AccountEditorListener, DomainAdministrationListener, AccountListener {
    /**
     * Dialogs and sub-controllers are fixed for the controller's lifetime, so one instance can run
     * the flow repeatedly; only the fields from listener down change per run.
     */
    private final UserCreateDialog wizard;
    private final UserSelectionDialog panel;
    private final AccountEditor infoPanel;
    private final DescriptorListController vfsPanel;
    private final IPAccessController ipAccessPanel;
    private final QuotaController quotasPanel;
    private final DomainAdministrationController domainAdminPanel;
    private final StoreAccountTask operationHelper;
    /**
     * Set by open; all of them except listener are nulled by clearState, so callbacks that read
     * them are only valid between open and the closing notification.
     */
    private UserDialogListener listener;
    private Manager manager;
    private DomainContext clientSession;
    private String contextName;
    private DomainLists source;
    private Collection<AccountInfo> accountInfos;

    /**
     * Builds the concrete panels, places all five in a single UserCreateDialog, then creates each
     * controller and the store task against wizard.getDialog() so they share the wizard's dialog;
     * the selection dialog alone is parented to the caller's component.
     */
    public static NewUserController create(Component component, ClipboardMenuController clipboardMenuController) {
        UserInfoEditor infoPanel = new UserInfoEditor(clipboardMenuController);
        VirtualFileListPanel vfsPanel = new VirtualFileListPanel();
        IpAccessPanel ipAccessPanel = new IpAccessPanel();
        QuotaPanel quotasPanel = new QuotaPanel();
        DomainUserOptionsPanel domainUserOptionsPanel = new DomainUserOptionsPanel(clipboardMenuController);

        UserCreateDialog wizard = new UserCreateDialog(component, infoPanel, vfsPanel, quotasPanel, ipAccessPanel, domainUserOptionsPanel);
        return new NewUserController(
                wizard,
                new UserSelectionDialog(component),
                AccountEditor.create(wizard.getDialog(), infoPanel),
                DescriptorListController.create(wizard.getDialog(), clipboardMenuController, vfsPanel),
                IPAccessController.create(wizard.getDialog(), clipboardMenuController, ipAccessPanel),
                new QuotaController(quotasPanel),
                DomainAdministrationController.create(wizard.getDialog(), domainUserOptionsPanel),
                StoreAccountTask.create(wizard.getDialog()));
    }

    public NewUserController(UserCreateDialog wizard, UserSelectionDialog panel, AccountEditor infoPanel,
                             DescriptorListController vfsPanel, IPAccessController ipAccessPanel,
                             QuotaController quotasPanel, DomainAdministrationController domainAdminPanel,
                             StoreAccountTask operationHelper) {
        Parameters.assertNotNull(wizard);
        this.wizard = wizard;
        Parameters.assertNotNull(panel);
        this.panel = panel;
        Parameters.assertNotNull(infoPanel);
        this.infoPanel = infoPanel;
        Parameters.assertNotNull(vfsPanel);
        this.vfsPanel = vfsPanel;
        Parameters.assertNotNull(ipAccessPanel);
        this.ipAccessPanel = ipAccessPanel;
        Parameters.assertNotNull(quotasPanel);
        this.quotasPanel = quotasPanel;
        Parameters.assertNotNull(domainAdminPanel);
        this.domainAdminPanel = domainAdminPanel;
        Parameters.assertNotNull(operationHelper);
        this.operationHelper = operationHelper;
    }

    /**
     * Entry point of each run and required before any callback: it records the context that
     * onTemplateSelected and buildAccount read, empties the selection dialog's items so entries
     * from an earlier run are gone, and shows it with this controller as presenter.
     */
    public void open(UserDialogListener listener, Manager manager, DomainContext clientSession,
                     String contextName, DomainLists source, Collection<AccountInfo> accountInfos) {
        Parameters.assertNotNull(listener);
        this.listener = listener;
        Parameters.assertNotNull(manager);
        this.manager = manager;
        Parameters.assertNotNull(clientSession);
        this.clientSession = clientSession;
        Parameters.assertNotNull(contextName);
        this.contextName = contextName;
        Parameters.assertNotNull(source);
        this.source = source;
        Parameters.assertNotNull(accountInfos);
        this.accountInfos = accountInfos;

        panel.clearItems();
        panel.setSelectedItem(this.source.close());
        panel.show(this);
    }

    @Override
    public void onTemplateSelected(UserSelectionDialog sender) {
        panel.close();
        String selectedTemplateName = panel.getSelectedItem();
        AccountTemplate accountTemplate = source.getAccountTemplate(selectedTemplateName);
        infoPanel.populate(this, manager, clientSession, contextName, source, accountTemplate, accountInfos);
        vfsPanel.bind(clientSession, source, accountTemplate.getResources());
        ipAccessPanel.load(accountTemplate.getIpAccessVerifier());
        quotasPanel.applyQuotas(
                clientSession,
                accountTemplate.getDownloadsQuota(),
                accountTemplate.getUploadsQuota(),
                accountTemplate.getTransfersQuota(),
                accountTemplate.getMaxDownloadsPerSession(),
                accountTemplate.getMaxUploadsPerSession());
        domainAdminPanel.load(this, accountTemplate.getAdministration());
        // Resets to the first tab so a reused wizard does not reopen on the tab left selected in
        // the previous run.
        wizard.selectFirstTab();
        wizard.show(this);
    }

    @Override
    public void onSelectionCancelled(UserSelectionDialog sender) {
        panel.close();
        clearState();
        listener.onCancel(this);
    }

    @Override
    public void onOk(UserCreateDialog sender) {
        infoPanel.save();
    }

    @Override
    public void onCancel(UserCreateDialog sender) {
        wizard.close();
        clearState();
        listener.onCancel(this);
    }

    @Override
    public void onSuccess(AccountEditor sender) {
        Account account = buildAccount();
        operationHelper.launch(this, manager, contextName, account);
    }

    @Override
    public void onCancel(AccountEditor sender) {

    }

    @Override
    public void onConfirm(DomainAdministrationController sender) {
        boolean changeHelperState = AccountTemplatesView.eventCounting;
        VirtualFileDescriptor[] fileDescriptors = vfsPanel.getDescriptors();
        for (VirtualFileDescriptor descriptor : fileDescriptors) {
            String path = descriptor.getPath();
            if ((PathUtils.rootPath().equals(path) || PathUtils.separatorString().equals(path))
                    && descriptor instanceof VirtualLocalFileDescriptor) {
                domainAdminPanel.onTextChanged(((VirtualLocalFileDescriptor) descriptor).getRealPath());
                return;
            }
            if (changeHelperState) {
                break;
            }
        }
    }

    @Override
    public void completed(StoreAccountTask sender, Account account) {
        wizard.close();
        clearState();
        listener.onAccept(this, new AccountInfo(account));
    }

    @Override
    public void cancelled(StoreAccountTask sender) {

    }

    /**
     * Resets only the sub-controllers holding per-run data and the context fields; infoPanel and
     * listener are left as they are.
     */
    private void clearState() {
        vfsPanel.unbind();
        ipAccessPanel.clear();
        quotasPanel.reset();
        domainAdminPanel.reset();
        manager = null;
        clientSession = null;
        contextName = null;
        source = null;
        accountInfos = null;
    }

    /**
     * Reads the current value of every tab: credentials, VFS descriptors and administration
     * settings go to the Account constructor and the rest through setters, with the password
     * handed over as a char array and the group list passed through CollectionTools.set.
     */
    private Account buildAccount() {
        Account account = new Account(
                infoPanel.getPasswordConfirmation(),
                infoPanel.getUsername(),
                infoPanel.getPassword().toCharArray(),
                vfsPanel.getDescriptors(),
                domainAdminPanel.buildAdministration());
        account.setEmailAddress(infoPanel.getCompanyName());
        account.setCompany(infoPanel.getCompany());
        account.setPhone(infoPanel.getPhone());
        account.setBindedKeys(infoPanel.getBindedKeys());
        account.setGroups(CollectionTools.set(infoPanel.getGroups()));
        account.setLoginRedirection(infoPanel.getLoginRedirection());
        account.setOwner(infoPanel.getOwner());
        account.setEnabled(infoPanel.isEnabled());
        account.setSecured(infoPanel.isSecured());
        account.setUsePhoneAuthentication(infoPanel.isUsePhoneAuthentication());
        account.setEmailFileTransferAllowed(infoPanel.isEmailFileTransferAllowed());
        account.setPasswordChangingAllowed(infoPanel.isPasswordChangingAllowed());
        account.setIgnorePasswordAgingRules(infoPanel.isIgnorePasswordAgingRules());
        account.setIpAccessVerifier(ipAccessPanel.getVerifier());
        account.setDownloadsQuota(quotasPanel.getStorageQuota());
        account.setUploadsQuota(quotasPanel.getUploadQuota());
        account.setTransfersQuota(quotasPanel.getDownloadQuota());
        account.setMaxDownloadsPerSession(quotasPanel.getFileCountLimit());
        account.setMaxUploadsPerSession(quotasPanel.getSessionLimit());
        account.setExpirationDate(infoPanel.getExpirationDate());
        return account;
    }

}
