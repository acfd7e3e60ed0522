/*
 * Drives the email service settings step. start loads the EmailServiceDescriptor from the
 * DomainContext into the general, key alias, properties and limits panels, and apply rebuilds a
 * descriptor from those panels and hands it to the store task. The controller registers itself as
 * the listener of those panels and passes itself to every dialog and task, so button events,
 * dialog results and task completions all return to it as callback methods. The allowed-domain
 * list is a private mutable copy that the add, edit and delete handlers change and then push back
 * to the limits panel. start must run before display, apply or any panel event, because those use
 * the fields that start sets.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.serversettings.email;

import com.elrorio.inet.mft.EmailServiceDescriptor;
import com.elrorio.inet.mft.Keys;
import com.elrorio.inet.mft.management.common.EmailServiceConfiguration;
import com.elrorio.inet.mft.subsystems.gui.DomainContext;
import com.elrorio.inet.mft.subsystems.gui.GuiContext;
import com.elrorio.inet.mft.subsystems.gui.menu.serversettings.ManagerServiceListener;
import com.elrorio.inet.mft.subsystems.gui.menu.serversettings.SettingsStep;
import com.elrorio.inet.mft.subsystems.gui.operation.EmailServerTestTask;
import com.elrorio.inet.mft.subsystems.gui.operation.EmailServiceListener;
import com.elrorio.inet.mft.subsystems.gui.operation.EmailServerTestListener;
import com.elrorio.inet.mft.subsystems.gui.operation.EmailServiceStoreTask;
import com.elrorio.inet.mft.subsystems.gui.variable.VariableSelector;
import com.elrorio.inet.mft.subsystems.gui.variable.VariableSelectorDialog;
import com.elrorio.inet.mft.subsystems.gui.variable.VariableSelectorListener;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.Parameters;
import com.elrorio.util.gui.clipboard.ClipboardMenuController;

import java.awt.Component;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;

/**
 * Controller for the email service settings.
 */
public class EmailServicePanelController implements SettingsStep, EmailSettingsListener, LinkListActionListener, RangeChangeListener,
        ListItemListener, PropertiesPanelListener, DialogCallback, VariableSelectorListener, ServiceTestListener,
        EmailServerTestListener, EmailServiceListener {

    private final EmailSettingsPanel generalPanel;
    private final KeyAliasPanel keyAliasPanel;
    private final PropertiesPanel propertiesPanel;
    private final VariableSelector variablePanel;
    /**
     * Variable names offered in the selector whenever the properties panel requests a variable;
     * fixed at construction.
     */
    private final String[] variableNames;
    private final LinkExpiresPanel limitsPanel;
    /**
     * Dialog that collects a new allowed domain, read through getAddress in addDomain and
     * validateNewDomain.
     */
    private final EmailAddressDialog recipientPanel;
    /**
     * Dialog for changing an existing allowed domain; its value replaces the entry at
     * selectedIndex.
     */
    private final ListItemEditor domainEditor;
    private final EmailDialogs dialogs;
    private final ServiceTestPanel testPanel;
    /**
     * Runs the server test; its result comes back through onCompleted or onCancelled.
     */
    private final EmailServerTestTask testRunner;
    private final StatusPanel statusPanel;
    /**
     * Stores the configuration; its result comes back through completed or cancelled.
     */
    private final EmailServiceStoreTask saver;

    /**
     * This field and the three after it are null until start sets them.
     */
    private ManagerServiceListener settingsView;
    private Manager serviceManager;
    private DomainContext serviceContext;
    private EmailServiceDescriptor descriptor;
    /**
     * Working copy of the configuration's allowed top-level domains, created as a LinkedList in
     * loadLimits. The limits panel sees a change only after setItems is called again, which is why
     * each handler calls it after editing the list.
     */
    private List<String> allowedDomains;
    /**
     * Row captured by editItem and read later by applyEdit and validateEditedDomain; it is not
     * bounds-checked here.
     */
    private int selectedIndex;

    /**
     * Creates a new panel controller using the appropriate sub component objects created via the provided
     * factory arguments.
     *
     * @param parent         the parent GUI component to use for all dialog creation.
     * @param clipboardMenu  the context menu controller to use when creating text components.
     * @param generalPanel   the top-level email service settings panel.
     * @param keyAliasPanel  the email key alias panel.
     * @param propertiesPanel the additional email properties panel.
     * @param variableNames  the variable names.
     * @param limitsPanel    the file linking limitations panel.
     * @return the initialized email service panel controller.
     */
    public static EmailServicePanelController create(Component parent, ClipboardMenuController clipboardMenu,
                                                     EmailSettingsPanel generalPanel, KeyAliasPanel keyAliasPanel, PropertiesPanel propertiesPanel,
                                                     String[] variableNames, LinkExpiresPanel limitsPanel) {
        // Every collaborator that needs a dialog owner receives the same parent, so all dialogs,
        // the test task and the store task open over one component.
        return new EmailServicePanelController(generalPanel, keyAliasPanel, propertiesPanel,
                new VariableSelector(new VariableSelectorDialog(parent)), variableNames, limitsPanel,
                new EmailAddressDialog(parent, clipboardMenu), new ListItemEditor(parent, clipboardMenu),
                new EmailDialogs(parent), new ServiceTestPanel(parent, clipboardMenu), EmailServerTestTask.create(parent),
                new StatusPanel(parent), EmailServiceStoreTask.create(parent));
    }

    public EmailServicePanelController(EmailSettingsPanel generalPanel, KeyAliasPanel keyAliasPanel,
                                       PropertiesPanel propertiesPanel, VariableSelector variablePanel, String[] variableNames,
                                       LinkExpiresPanel limitsPanel, EmailAddressDialog recipientPanel, ListItemEditor domainEditor,
                                       EmailDialogs dialogs, ServiceTestPanel testPanel, EmailServerTestTask testRunner,
                                       StatusPanel statusPanel, EmailServiceStoreTask saver) {
        Parameters.assertNotNull(generalPanel);
        this.generalPanel = generalPanel;
        Parameters.assertNotNull(keyAliasPanel);
        this.keyAliasPanel = keyAliasPanel;
        Parameters.assertNotNull(propertiesPanel);
        this.propertiesPanel = propertiesPanel;
        Parameters.assertNotNull(variablePanel);
        this.variablePanel = variablePanel;
        Parameters.assertNotNull(variableNames);
        this.variableNames = variableNames;
        Parameters.assertNotNull(limitsPanel);
        this.limitsPanel = limitsPanel;
        Parameters.assertNotNull(recipientPanel);
        this.recipientPanel = recipientPanel;
        Parameters.assertNotNull(domainEditor);
        this.domainEditor = domainEditor;
        Parameters.assertNotNull(dialogs);
        this.dialogs = dialogs;
        Parameters.assertNotNull(testPanel);
        this.testPanel = testPanel;
        Parameters.assertNotNull(testRunner);
        this.testRunner = testRunner;
        Parameters.assertNotNull(statusPanel);
        this.statusPanel = statusPanel;
        Parameters.assertNotNull(saver);
        this.saver = saver;
    }

    /**
     * guiContext is accepted here but is neither checked nor stored.
     */
    public void start(ManagerServiceListener callback, Manager service, GuiContext guiContext,
                      DomainContext serviceContext) {
        Parameters.assertNotNull(callback);
        this.settingsView = callback;
        Parameters.assertNotNull(service);
        this.serviceManager = service;
        Parameters.assertNotNull(serviceContext);
        this.serviceContext = serviceContext;
        // The descriptor has to be loaded first, because loadSettings and its helpers read
        // this.descriptor. onStepStart is reported only after all panels are filled.
        loadDescriptor();
        loadSettings();
        settingsView.onStepStart(this);
    }

    /**
     * Runs the checks before reporting onStepDisplay; a failed check shows its error dialog and
     * reports onStepDisplayed instead. The checks run in order, so when auth is on and both host
     * and reply-to are empty, only the showFileError dialog appears.
     */
    public void display() {
        try {
            validateHost();
            validateUsername();
            settingsView.onStepDisplay(this);
        } catch (MissingCredentialsException e) {
            dialogs.showFileError(this);
            settingsView.onStepDisplayed(this);
        } catch (LoadSettingsException e) {
            dialogs.showKeyError(this);
            settingsView.onStepDisplayed(this);
        }
    }

    public void apply() {
        // A new descriptor is built from the current panel contents on every call. The outcome
        // arrives later in completed or cancelled.
        EmailServiceDescriptor descriptor = buildDescriptor();
        saver.storeEmailConfig(this, serviceManager, descriptor);
    }

    public void cancel() {
        settingsView.onStepCancelled(this);
    }

    /**
     * Event callback that is fired when the debug file "Browse" button is pressed on the general settings
     * panel.
     *
     * @param panel the top-level email service settings panel.
     */
    public void browseDebugFile(EmailSettingsPanel panel) {
        // The chosen path comes back through onFileSelected, which writes it into the general
        // panel's recipient field. onNoSelection leaves that field unchanged.
        dialogs.chooseFile(this);
    }

    /**
     * Event callback that is fired when the GUI should pop-up a test recipient text field.
     *
     * @param panel the top-level email service settings panel.
     */
    public void saveGeneral(EmailSettingsPanel panel) {
        // Uses the same checks and error handling as display. Only when both checks pass is the
        // recipient cleared and the test panel shown; the test itself starts in runServiceTest.
        try {
            validateHost();
            validateUsername();
            testPanel.clearRecipient();
            testPanel.show(this);
        } catch (MissingCredentialsException e) {
            dialogs.showFileError(this);
            settingsView.onStepDisplayed(this);
        } catch (LoadSettingsException e) {
            dialogs.showKeyError(this);
            settingsView.onStepDisplayed(this);
        }
    }

    public void startAddDomain() {
        // The address is cleared first, so the dialog never shows the previous entry.
        recipientPanel.clearAddress();
        recipientPanel.show(this);
    }

    public void editItem(String value, int index) {
        // The index is stored before the dialog opens, because applyEdit and validateEditedDomain
        // run later and need to know which row is being replaced.
        this.selectedIndex = index;
        domainEditor.setValue(value);
        domainEditor.show(this);
    }

    public void confirmRemove(String value) {
        dialogs.confirmDelete(this, value);
    }

    /**
     * The dialog is closed only after validation passes; on failure it stays open behind the error
     * message so the entry can be corrected. For example, with [com, org] an entry of org raises
     * ValidationException and shows the duplicate error naming org.
     */
    public void addDomain(EmailAddressDialog panel) {
        try {
            validateNewDomain();
            recipientPanel.close();
            allowedDomains.add(recipientPanel.getAddress());
            limitsPanel.setItems(allowedDomains);
        } catch (EmptyFieldException e) {
            dialogs.showHostError(this);
        } catch (ValidationException e) {
            dialogs.showDuplicateError(this, recipientPanel.getAddress());
        }
    }

    public void cancelAddDomain(EmailAddressDialog panel) {
        recipientPanel.close();
    }

    /**
     * Follows the same flow as addDomain but overwrites the entry at selectedIndex instead of
     * appending.
     */
    public void applyEdit(ListItemEditor panel) {
        try {
            validateEditedDomain();
            domainEditor.close();
            allowedDomains.set(selectedIndex, domainEditor.getValue());
            limitsPanel.setItems(allowedDomains);
        } catch (EmptyFieldException e) {
            dialogs.showHostError(this);
        } catch (ValidationException e) {
            dialogs.showDuplicateError(this, domainEditor.getValue());
        }
    }

    public void resetEdit(ListItemEditor panel) {
        domainEditor.close();
    }

    /**
     * The chosen variable returns through onVariableSelected and is inserted into whichever
     * properties field has focus.
     */
    public void onTestRequested(PropertiesPanel panel) {
        variablePanel.show(this, variableNames);
    }

    public void onFileSelected(String path) {
        generalPanel.setRecipient(path);
    }

    /**
     * The chooser has already closed and there is nothing to update, so this callback and the
     * other empty callbacks below do nothing.
     */
    public void onNoSelection() {
    }

    public void onError() {
    }

    public void onDeleteConfirmed(String value) {
        // List.remove(Object) removes only the first entry equal to value.
        allowedDomains.remove(value);
        limitsPanel.setItems(allowedDomains);
    }

    public void onDeleteCancelled() {
    }

    public void onVariableSelected(VariableSelector panel, String variable) {
        propertiesPanel.insertIntoFocused(variable);
    }

    public void onCancelled(VariableSelector panel) {
    }

    public void completed(EmailServiceStoreTask task, EmailServiceDescriptor descriptor) {
        // The saved descriptor is published to the shared DomainContext before onStepApply, so a
        // later start reads the stored settings.
        serviceContext.setEmailServiceDescriptor(descriptor);
        settingsView.onStepApply(this);
    }

    public void cancelled(EmailServiceStoreTask task) {
        settingsView.onStepApplied(this);
    }

    /**
     * Tests a descriptor built from the unsaved panel contents, so changes can be tried before
     * apply. An empty recipient keeps the test dialog open and shows showEmptyError; otherwise the
     * dialog closes and its recipient is read for the test.
     */
    public void runServiceTest(ServiceTestPanel panel) {
        try {
            validateTestRecipient();
            testPanel.close();
            EmailServiceDescriptor descriptor = buildDescriptor();
            testRunner.test(this, serviceManager, descriptor, testPanel.getRecipient());
        } catch (SaveSettingsException e) {
            dialogs.showEmptyError(this);
        }
    }

    public void stopServiceTest(ServiceTestPanel panel) {
        testPanel.close();
    }

    /**
     * The descriptor the task reports is not used here; only the status panel is shown.
     */
    public void onCompleted(EmailServerTestTask task, EmailServiceDescriptor descriptor) {
        statusPanel.showCompleted();
    }

    public void onCancelled(EmailServerTestTask task) {
    }

    private void loadDescriptor() {
        this.descriptor = serviceContext.getEmailServiceDescriptor();
    }

    /**
     * The order sets each panel's listener and values; descriptor must already be loaded.
     */
    private void loadSettings() {
        loadGeneralSettings();
        loadProperties();
        loadLimits();
    }

    /**
     * The alias lists must be filled before the selected aliases, because KeyAliasPanel ticks an
     * alias check box only when its combo already holds items.
     */
    private void loadGeneralSettings() {
        generalPanel.setListener(this);
        EmailServiceConfiguration configuration = descriptor.getConfiguration();
        generalPanel.setAuthEnabled(configuration.isEnabled());
        generalPanel.setHost(configuration.getHost());
        generalPanel.setPort(configuration.getPort());
        // The protocol choices come from this class's own static stringTable and are set before
        // the configured protocol.
        generalPanel.setProtocols(stringTable);
        generalPanel.setProtocol(configuration.getConnectionType());
        generalPanel.setUsername(configuration.getUsername());
        generalPanel.setPassword(configuration.getPassword());
        generalPanel.setRecipient(configuration.getDebugFile());
        generalPanel.setReplyTo(configuration.getSender());
        keyAliasPanel.setEncryptionKeyAliases(getEncryptionKeyAliases());
        keyAliasPanel.setEncryptionKeyAlias(configuration.getEncryptionKeyAlias());
        keyAliasPanel.setSigningKeyAliases(getSigningKeyAliases());
        keyAliasPanel.setSigningKeyAlias(configuration.getSigningKeyAlias());
    }

    private void loadProperties() {
        propertiesPanel.setListener(this);
        propertiesPanel.setProperties(descriptor.getProperties());
    }

    private void loadLimits() {
        limitsPanel.setListener(this);
        EmailServiceConfiguration configuration = descriptor.getConfiguration();
        // The configured list is copied, so adding, editing or removing domains never changes the
        // loaded configuration until a new one is built.
        allowedDomains = new LinkedList<>(configuration.getAllowedTopLevelDomains());
        limitsPanel.setEnabledChecked(configuration.isEnableAdHocTransfer());
        limitsPanel.setUnitChecked(configuration.isEnablePasswordProtection());
        limitsPanel.setIntervalChoice(configuration.getPasswordProtectionType());
        limitsPanel.setRange(configuration.getLinkExpiresRange());
        limitsPanel.setCountValue(configuration.getMaxDownloadsDefault());
        limitsPanel.setRemovalChecked(configuration.isPublicContactRecipientsAllowed());
        limitsPanel.setSecondChecked(configuration.isTopLevelDomainRecipientsAllowed());
        limitsPanel.setItems(allowedDomains);
    }

    /**
     * Combines the configuration from the panels with the properties table into the descriptor
     * used by both apply and the server test.
     */
    private EmailServiceDescriptor buildDescriptor() {
        EmailServiceConfiguration configuration = buildConfiguration();
        Properties properties = propertiesPanel.getProperties();
        return new EmailServiceDescriptor(configuration, properties);
    }

    /**
     * Arguments are passed positionally in the order of the EmailServiceConfiguration constructor,
     * with the auth flag last. allowedDomains is copied again, so later edits do not change a
     * descriptor already handed to a task.
     */
    private EmailServiceConfiguration buildConfiguration() {
        return new EmailServiceConfiguration(generalPanel.getHost(), generalPanel.getPort(), generalPanel.getProtocol(),
                generalPanel.getUsername(), generalPanel.getPassword(), keyAliasPanel.getEncryptionKeyAlias(),
                keyAliasPanel.getSigningKeyAlias(), generalPanel.getReplyTo(), generalPanel.getRecipient(),
                limitsPanel.isEnabledChecked(), limitsPanel.isUnitChecked(),
                limitsPanel.getIntervalChoice(), limitsPanel.getRange(),
                limitsPanel.getCountValue(), limitsPanel.isRemovalChecked(),
                limitsPanel.isSecondChecked(), new LinkedList<>(allowedDomains),
                generalPanel.isAuthEnabled()
        );
    }

    /**
     * Public aliases come first and all secret aliases are appended after them, so an alias
     * present in both lists appears twice. For example, public [a, b] and secret [b] give [a, b,
     * b].
     */
    private String[] getEncryptionKeyAliases() {
        Keys keys = serviceContext.getKeys();
        List aliases = CollectionTools.list(keys.getPgpKeysSafe().getPublicAliases());
        aliases.addAll(Arrays.asList(keys.getPgpKeysSafe().getSecretAliases()));
        return (String[]) aliases.toArray(new String[aliases.size()]);
    }

    /**
     * Signing is offered only the secret aliases, since a PGP signature needs the private key.
     */
    private String[] getSigningKeyAliases() {
        return serviceContext.getKeys().getPgpKeysSafe().getSecretAliases();
    }

    /**
     * Enforced only while auth is enabled, so with auth off an empty host passes. getHost must not
     * return null, because length() is called on it.
     */
    private void validateHost() throws MissingCredentialsException {
        String host = generalPanel.getHost();
        if (generalPanel.isAuthEnabled() && host.length() == 0) throw new MissingCredentialsException(null);
    }

    /**
     * The value checked is the reply-to field, and only while auth is enabled.
     */
    private void validateUsername() throws LoadSettingsException {
        String username = generalPanel.getReplyTo();
        if (generalPanel.isAuthEnabled() && username.length() == 0) throw new LoadSettingsException(null);
    }

    /**
     * Only emptiness is checked; the recipient's format is not validated here.
     */
    private void validateTestRecipient() throws SaveSettingsException {
        if (testPanel.getRecipient().length() == 0) throw new SaveSettingsException(null);
    }

    /**
     * The emptiness check runs before the duplicate check. contains uses String.equals, which is
     * case-sensitive, so com and COM count as different domains.
     */
    private void validateNewDomain() throws EmptyFieldException, ValidationException {
        String domain = recipientPanel.getAddress();
        if (domain.length() == 0) throw new EmptyFieldException(null);
        if (allowedDomains.contains(domain)) throw new ValidationException(null);
    }

    /**
     * Compares against every row except selectedIndex, so keeping the row's own value passes. For
     * example, with [com, org] and index 1, org passes, while com fails at i = 0.
     */
    private void validateEditedDomain() throws EmptyFieldException, ValidationException {
        int i = 0;
        String domain = domainEditor.getValue();
        if (domain.length() == 0) throw new EmptyFieldException(null);
        for (int COUNT = allowedDomains.size(); i < COUNT; i++) {
            String test = allowedDomains.get(i);
            if (test.equals(domain) && (i != selectedIndex)) throw new ValidationException(null);
        }
    }

    /**
     * Protocol names given to the general panel in loadGeneralSettings, built at class
     * initialization like the tables in the other classes.
     */
    private static final String[] stringTable = {xorDecode(toXorChars("")), xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),};

    /**
     * For input shorter than two chars, the first char is XORed with 64 before xorDecode runs;
     * longer input is returned unchanged.
     */
    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) chars[0] ^= 64;
        return chars;
    }

    /**
     * Uses the same scheme as the other tables but with this class's five masks; for example,
     * index 3 gives 3 % 5 = 3 and mask 5.
     */
    private static String xorDecode(char[] chars) {
        for (int xori = 0, COUNT = chars.length; COUNT > xori; xori++) {
            int mask;
            switch (xori % 5) {
                case 0:
                    mask = 51;
                    break;
                case 1:
                    mask = 54;
                    break;
                case 2:
                    mask = 16;
                    break;
                case 3:
                    mask = 5;
                    break;
                default:
                    mask = 64;
                    break;
            }
            chars[xori] ^= mask;
        }
        return new String(chars).intern();
    }

}
