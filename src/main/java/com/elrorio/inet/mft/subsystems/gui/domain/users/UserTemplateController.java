/*
 * Edits an existing AccountTemplate in a tabbed dialog and stores the result. open fills each
 * sub-controller from the template and shows the view; confirming calls the info editor's submit,
 * which reports back through onSubmit, where a fresh template is built from the tabs and handed to
 * StoreAccountTemplateTask. Completion or cancel closes the view, clears the per-run state and
 * notifies the UserTemplateListener. A variable selector, shown from the view's close event,
 * offers a fixed list of names and inserts the chosen one, wrapped by RegexFunctions.wrap, into
 * the view.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.users;

import com.elrorio.inet.mft.subsystems.RegexFunctions;
import com.elrorio.inet.mft.subsystems.gui.DomainContext;
import com.elrorio.inet.mft.subsystems.gui.domain.DomainLists;
import com.elrorio.inet.mft.subsystems.gui.domain.users.domainadministration.DomainAdministrationController;
import com.elrorio.inet.mft.subsystems.gui.domain.users.domainadministration.DomainAdministrationListener;
import com.elrorio.inet.mft.subsystems.gui.domain.users.domainadministration.DomainUserOptionsPanel;
import com.elrorio.inet.mft.subsystems.gui.domain.users.info.TriggerInputPresenter;
import com.elrorio.inet.mft.subsystems.gui.domain.users.info.UserInfoPanel2;
import com.elrorio.inet.mft.subsystems.gui.domain.users.info.TriggerOkListener;
import com.elrorio.inet.mft.subsystems.gui.domain.users.ipaccess.IPAccessController;
import com.elrorio.inet.mft.subsystems.gui.domain.users.ipaccess.IpAccessPanel;
import com.elrorio.inet.mft.subsystems.gui.domain.users.quotas.QuotaController;
import com.elrorio.inet.mft.subsystems.gui.domain.users.quotas.QuotaPanel;
import com.elrorio.inet.mft.subsystems.gui.operation.StoreAccountTemplateListener;
import com.elrorio.inet.mft.subsystems.gui.operation.StoreAccountTemplateTask;
import com.elrorio.inet.mft.subsystems.gui.variable.VariableSelector;
import com.elrorio.inet.mft.subsystems.gui.variable.VariableSelectorListener;
import com.elrorio.inet.mft.subsystems.gui.vfs.DescriptorListController;
import com.elrorio.inet.mft.subsystems.gui.vfs.VirtualFileListPanel;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.inet.vfs.AccountTemplate;
import com.elrorio.inet.vfs.PathUtils;
import com.elrorio.inet.vfs.VirtualFileDescriptor;
import com.elrorio.inet.vfs.VirtualLocalFileDescriptor;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.Parameters;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.gui.clipboard.ClipboardMenuController;

import java.awt.Component;

public class UserTemplateController implements AdministrationListener, TriggerInputPresenter, DomainAdministrationListener,
        VariableSelectorListener, StoreAccountTemplateListener {

    /**
     * Names offered by the variable selector in onClose; built once when the class loads.
     */
    private static final String[] variableNames = {
            decodeToString(decodeToChars("")),
            decodeToString(decodeToChars("")),
            decodeToString(decodeToChars("")),
            decodeToString(decodeToChars(""))
    };
    /**
     * Dialogs and sub-controllers are fixed for the controller's lifetime, so one instance can
     * edit several templates in turn.
     */
    private final UserEditDialog view;
    private final TriggerOkListener infoPanel;
    private final DescriptorListController vfsPanel;
    private final IPAccessController ipAccessPanel;
    private final QuotaController quotasPanel;
    private final DomainAdministrationController domainAdminPanel;
    private final VariableSelector variablePanel;
    private final StoreAccountTemplateTask operationHelper;
    /**
     * Set by open; all but listener are nulled by clearState. template is still needed by
     * buildTemplate for the name, so onSubmit has to run before any clear.
     */
    private UserTemplateListener listener;
    private Manager manager;
    private String contextName;
    private AccountTemplate template;

    /**
     * Builds the concrete panels, places all five in one UserEditDialog and creates each
     * controller, plus the variable selector and store task, against view.getDialog() so they
     * share that dialog.
     */
    public static UserTemplateController create(Component component, ClipboardMenuController clipboardMenuController) {
        UserInfoPanel2 infoPanel = new UserInfoPanel2(clipboardMenuController);
        VirtualFileListPanel vfsPanel = new VirtualFileListPanel();
        IpAccessPanel ipAccessPanel = new IpAccessPanel();
        QuotaPanel quotasPanel = new QuotaPanel();
        DomainUserOptionsPanel domainUserOptionsPanel = new DomainUserOptionsPanel(clipboardMenuController);

        UserEditDialog view = new UserEditDialog(component, infoPanel, vfsPanel, quotasPanel, ipAccessPanel, domainUserOptionsPanel);
        return new UserTemplateController(
                view,
                TriggerOkListener.create(view.getDialog(), infoPanel),
                DescriptorListController.create(view.getDialog(), clipboardMenuController, vfsPanel),
                IPAccessController.create(view.getDialog(), clipboardMenuController, ipAccessPanel),
                new QuotaController(quotasPanel),
                DomainAdministrationController.create(view.getDialog(), domainUserOptionsPanel),
                VariableSelector.create(view.getDialog()),
                StoreAccountTemplateTask.create(view.getDialog()));
    }

    public UserTemplateController(UserEditDialog view, TriggerOkListener infoPanel,
                                  DescriptorListController vfsPanel, IPAccessController ipAccessPanel,
                                  QuotaController quotasPanel, DomainAdministrationController domainAdminPanel,
                                  VariableSelector variablePanel, StoreAccountTemplateTask operationHelper) {
        Parameters.assertNotNull(view);
        this.view = view;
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
        Parameters.assertNotNull(variablePanel);
        this.variablePanel = variablePanel;
        Parameters.assertNotNull(operationHelper);
        this.operationHelper = operationHelper;
    }

    /**
     * Must precede every callback. clientSession and source are neither checked nor stored: they
     * only feed the sub-controllers while loading, so nothing later in this class can reach them.
     */
    public void open(UserTemplateListener listener, Manager manager, DomainContext clientSession, String contextName,
                     DomainLists source, AccountTemplate accountTemplate) {
        boolean changeHelperState = AccountTemplatesView.eventCounting;
        Parameters.assertNotNull(listener);
        this.listener = listener;
        Parameters.assertNotNull(manager);
        this.manager = manager;
        Parameters.assertNotNull(contextName);
        this.contextName = contextName;
        Parameters.assertNotNull(accountTemplate);
        this.template = accountTemplate;

        infoPanel.populate(this, clientSession, source, accountTemplate);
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

        // Returns to the first tab and titles the dialog with the template's name before showing
        // it, so a reused view does not keep the previous run's tab or title.
        view.selectFirstTab();
        view.setDialogTitle(accountTemplate.getName());
        view.show(this);
        if (AbstractEvent.breakRequested != 0) {
            AccountTemplatesView.eventCounting = (!changeHelperState);
        }

    }

    @Override
    public void onClose(UserEditDialog dialog) {
        variablePanel.show(this, variableNames);
    }

    @Override
    public void onConfirm(UserEditDialog dialog) {
        infoPanel.submit();
    }

    @Override
    public void onCancel(UserEditDialog dialog) {
        view.close();
        clearState();
        listener.onCancelled(this);
    }

    @Override
    public void onSubmit(TriggerOkListener sender) {
        AccountTemplate accountTemplate = buildTemplate();
        operationHelper.launch(this, manager, contextName, accountTemplate);
    }

    @Override
    public void onCancel(TriggerOkListener sender) {

    }

    @Override
    public void onConfirm(DomainAdministrationController sender) {
        boolean changeHelperState = AccountTemplatesView.eventCounting;
        VirtualFileDescriptor[] fileDescriptors = vfsPanel.getDescriptors();
        for (VirtualFileDescriptor descriptor : fileDescriptors) {
            String path = descriptor.getPath();
            if ((PathUtils.rootPath().equals(path) || PathUtils.separatorString().equals(path)) && descriptor instanceof VirtualLocalFileDescriptor) {
                domainAdminPanel.onTextChanged(((VirtualLocalFileDescriptor) descriptor).getRealPath());
                return;
            }
            if (changeHelperState) {
                break;
            }
        }
    }

    @Override
    public void onVariableSelected(VariableSelector sender, String name) {
        view.insertText(RegexFunctions.wrap(name));
    }

    @Override
    public void onCancelled(VariableSelector sender) {

    }

    @Override
    public void completed(StoreAccountTemplateTask sender, AccountTemplate accountTemplate) {
        view.close();
        clearState();
        listener.onSaved(this, accountTemplate);
    }

    @Override
    public void cancelled(StoreAccountTemplateTask sender) {

    }

    /**
     * Besides resetting the tabs it also closes the info editor, then drops the per-run fields;
     * listener is kept for the notification that follows.
     */
    private void clearState() {
        infoPanel.close();
        vfsPanel.unbind();
        ipAccessPanel.clear();
        quotasPanel.reset();
        domainAdminPanel.reset();
        manager = null;
        contextName = null;
        template = null;
    }

    /**
     * Creates a new template rather than changing the one being edited: only its name is carried
     * over, every other property is read from the tabs, so anything no setter below touches takes
     * the constructor's value.
     */
    private AccountTemplate buildTemplate() {
        // this.template is the edited template; the local variable shadows it, so the name must be
        // read through this before clearState nulls it.
        AccountTemplate template = new AccountTemplate(this.template.getName(), vfsPanel.getDescriptors());
        template.setUsername(infoPanel.getUsername());
        template.setEmailAddress(infoPanel.getEmail());
        template.setCompany(infoPanel.getCompany());
        template.setEmailAddress(infoPanel.getEmail());
        template.setPhone(infoPanel.getPhone());
        template.setBindedKeys(infoPanel.getBindedKeys());
        template.setGroups(CollectionTools.set(infoPanel.getGroups()));
        template.setLoginRedirection(infoPanel.getLoginRedirection());
        template.setOwner(infoPanel.getOwner());
        template.setExpirationDate(infoPanel.getExpirationDate());
        template.setEnabled(infoPanel.isEnabled());
        template.setSecured(infoPanel.isSecured());
        template.setUsePhoneAuthentication(infoPanel.isUsePhoneAuthentication());
        template.setEmailFileTransferAllowed(infoPanel.isEmailFileTransferAllowed());
        template.setPasswordChangingAllowed(infoPanel.isPasswordChangingAllowed());
        template.setIgnorePasswordAgingRules(infoPanel.isIgnorePasswordAgingRules());
        template.setIpAccessVerifier(ipAccessPanel.getVerifier());
        template.setDownloadsQuota(quotasPanel.getStorageQuota());
        template.setUploadsQuota(quotasPanel.getUploadQuota());
        template.setTransfersQuota(quotasPanel.getDownloadQuota());
        template.setMaxDownloadsPerSession(quotasPanel.getFileCountLimit());
        template.setMaxUploadsPerSession(quotasPanel.getSessionLimit());
        template.setAdministration(domainAdminPanel.buildAdministration());
        return template;
    }

    // Reverses the XOR masking of the string constants with a five-value key cycle.
    private static String decodeToString(char[] chars) {
        for (int i = 0, length = chars.length; i < length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 127;
                    break;
                case 1:
                    key = 110;
                    break;
                case 2:
                    key = 40;
                    break;
                case 3:
                    key = 117;
                    break;
                default:
                    key = 34;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interned so equal strings share one instance.
        return new String(chars).intern();
    }

    /**
     * Returns the input as a char array; for a one-character input that single char is first XORed
     * with a fixed value, and longer input is left for decodeToString alone.
     */
    private static char[] decodeToChars(String data) {
        char[] chars = data.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 0x22);
        }
        return chars;
    }

}
