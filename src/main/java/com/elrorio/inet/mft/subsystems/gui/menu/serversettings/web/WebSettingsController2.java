/*
 * Drives the web settings step. start copies the web and self-registration descriptors from the
 * domain context into local state and fills three panels; dialogs for ciphers, protocols, locales
 * and the logo then update that state in place. display runs three checks in order and either
 * advances the step or shows the dialog for the first failure. apply chains two tasks: the web
 * configuration is saved first, and only that task's completion launches the self-registration
 * save, whose own completion reports onStepApply. The resource map, the cipher and protocol arrays
 * and the logo bytes are shared between the dialog callbacks and the descriptor builders, so start
 * must run before anything else.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.serversettings.web;

import com.elrorio.inet.mft.SelfRegistrationServiceDescriptor;
import com.elrorio.inet.mft.WebServiceDescriptor;
import com.elrorio.inet.mft.management.common.WebConfiguration;
import com.elrorio.inet.mft.subsystems.gui.DomainContext;
import com.elrorio.inet.mft.subsystems.gui.GuiContext;
import com.elrorio.inet.mft.subsystems.gui.SelectionDialog;
import com.elrorio.inet.mft.subsystems.gui.SelectionDialog2;
import com.elrorio.inet.mft.subsystems.gui.SelectionDialogListener;
import com.elrorio.inet.mft.subsystems.gui.TabSelectionListener;
import com.elrorio.inet.mft.subsystems.gui.menu.serversettings.ManagerServiceListener;
import com.elrorio.inet.mft.subsystems.gui.menu.serversettings.SettingsStep;
import com.elrorio.inet.mft.subsystems.gui.operation.SaveRegistrationConfigTask;
import com.elrorio.inet.mft.subsystems.gui.operation.SelfRegistrationListener;
import com.elrorio.inet.mft.subsystems.gui.operation.SetWebServiceConfigTask;
import com.elrorio.inet.mft.subsystems.gui.operation.WebServiceCallback;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.IOTools;
import com.elrorio.util.Parameters;
import com.elrorio.util.TaggedProperties;

import java.awt.Component;
import java.io.File;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class WebSettingsController2 implements SettingsStep, WebSettingsPanelListener, ServerSettingsWebListener,
                                               SelectionDialogListener, TabSelectionListener,
                                               LocaleDialogListener, WebSettingsCallback, WebServiceCallback,
                                               SelfRegistrationListener {

    /**
     * Handed as-is to the advanced panel as its list of selectable types, in this order.
     */
    private static final Integer[]                   sectionOrder           =
            new Integer[] {
                    3, 1, 2
            };                                                                                            

    private final WebSettingsPanel                   listenerPanel;
    private final WebOptionsPanel                    advancedPanel;
    private final WebResourcesPanel                  resourcesPanel;
    private final SelectionDialog                    ciphersPanel;
    private final SelectionDialog2                   protocolsPanel;
    private final LocaleSelectionDialog              localesPanel;
    private final WebSettingsMessages                messages;
    private final SetWebServiceConfigTask            serviceControl;
    private final SaveRegistrationConfigTask         selfRegistrationControl;

    /**
     * Assigned by start, so any method that reports to the view, calls the manager or reads server
     * data must not run before start.
     */
    private ManagerServiceListener                   settingsView;
    private Manager                                  manager;
    private DomainContext                            context;

    /**
     * Snapshots taken from the context at start; later edits live in the panels and in the fields
     * below, not in these objects.
     */
    private WebServiceDescriptor                     webDescriptor;
    private SelfRegistrationServiceDescriptor        selfRegistrationDescriptor;
    /**
     * Working copies changed only by the cipher and protocol dialogs, first filled from the loaded
     * configuration and read back when the configuration is built.
     */
    private String[]                                 excludedCiphers;
    private String[]                                 enabledProtocols;
    /**
     * Resource copies keyed by display name, so edits never touch the objects of the loaded
     * descriptor.
     */
    private Map<String, TaggedProperties>            resourceMap;
    /**
     * Stays null until a logo file is read successfully; the descriptor builder then falls back to
     * the loaded logo.
     */
    private byte[]                                   logoBytes;

    public static WebSettingsController2 create(Component parent, WebSettingsPanel listenerPanel,
                                          WebOptionsPanel advancedPanel, WebResourcesPanel resourcesPanel) {
        // Hands the same parent component to every dialog, message helper and task it creates.
        return new WebSettingsController2(listenerPanel, advancedPanel, resourcesPanel, 
                                          new SelectionDialog(parent), new SelectionDialog2(parent), 
                                          new LocaleSelectionDialog(parent), new WebSettingsMessages(parent), 
                                          SetWebServiceConfigTask.create(parent), 
                                          SaveRegistrationConfigTask.create(parent));
    }

    public WebSettingsController2(WebSettingsPanel listenerPanel, WebOptionsPanel advancedPanel,
                            WebResourcesPanel resourcesPanel, SelectionDialog ciphersPanel, 
                            SelectionDialog2 protocolsPanel, LocaleSelectionDialog localesPanel,
                            WebSettingsMessages messages, SetWebServiceConfigTask serviceControl,
                            SaveRegistrationConfigTask selfRegistrationControl) {
        // Each collaborator passes Parameters.assertNotNull before it is stored; loading waits for
        // start.
        Parameters.assertNotNull(listenerPanel);
        this.listenerPanel = listenerPanel;
        Parameters.assertNotNull(advancedPanel);
        this.advancedPanel = advancedPanel;
        Parameters.assertNotNull(resourcesPanel);
        this.resourcesPanel = resourcesPanel;
        Parameters.assertNotNull(ciphersPanel);
        this.ciphersPanel = ciphersPanel;
        Parameters.assertNotNull(protocolsPanel);
        this.protocolsPanel = protocolsPanel;
        Parameters.assertNotNull(localesPanel);
        this.localesPanel = localesPanel;
        Parameters.assertNotNull(messages);
        this.messages = messages;
        Parameters.assertNotNull(serviceControl);
        this.serviceControl = serviceControl;
        Parameters.assertNotNull(selfRegistrationControl);
        this.selfRegistrationControl = selfRegistrationControl;
    }

    public void start(ManagerServiceListener settingsView, Manager manager, GuiContext guiContext,
                      DomainContext context) {
        Parameters.assertNotNull(settingsView);
        this.settingsView = settingsView;
        Parameters.assertNotNull(manager);
        this.manager = manager;
        Parameters.assertNotNull(context);
        this.context = context;

        // Descriptors must be loaded first because populateFields reads webDescriptor and
        // resourceMap; the view hears onStepStart only after every panel is filled.
        loadDescriptors();
        populateFields();

        this.settingsView.onStepStart(this);
    }

    public void display() {
        // The first failing check wins: an empty HTTP address with HTTP enabled, then an empty
        // HTTPS address with HTTPS enabled, then an empty host with the keep-alive option set. The
        // helper shows its dialog and calls onCancel, which does nothing here, and the view then
        // gets onStepDisplayed instead of onStepDisplay.
        try {
            validateListener();
            validateSecureListener();
            validateAdvanced();

            settingsView.onStepDisplay(this);
        } catch (SaveException e) {
            messages.showHttpError(this);
            settingsView.onStepDisplayed(this);
        } catch (ValidationException e) {
            messages.showHttpsError(this);
            settingsView.onStepDisplayed(this);
        } catch (LoadException e) {
            messages.showAdvancedError(this);
            settingsView.onStepDisplayed(this);
        }
    }

    public void apply() {
        // Only starts the first task; the outcome reaches the view through the task callbacks
        // below.
        WebServiceDescriptor serviceDescriptor = buildWebServiceDescriptor();
        serviceControl.execute(this, manager, serviceDescriptor);
    }

    public void cancel() {
        settingsView.onStepCancelled(this);
    }

    public void chooseCiphers() {
        // Offers every cipher the server reports, with the current exclusions pre-unselected; the
        // result is kept only if onConfirm fires.
        ciphersPanel.setElements(context.getServerInfo().getSslCiphers());
        ciphersPanel.setUnselectedElements(excludedCiphers);
        ciphersPanel.show(this);
    }

    public void chooseProtocols() {
        // Offers the server's protocols with the currently enabled ones pre-selected; onTabAdded
        // keeps the new choice and onTabRemoved drops it.
        protocolsPanel.setEnabledItems(context.getServerInfo().getSslProtocols());
        protocolsPanel.setSelectedItems(enabledProtocols);
        protocolsPanel.show(this);
    }

    public void chooseLogo() {
        // The helper opens the file chooser and calls onFileSelected with an approved file.
        messages.chooseLogo(this);
    }

    public void chooseLocales() {
        // Only locales whose display language is not already a key of the resource map are
        // offered.
        Locale[] availableLocales = getAvailableLocales();
        localesPanel.setLocales(availableLocales);
        localesPanel.showDialog(this);
    }

    public void refreshResources() {
        // The map is not cleared first, so locales added through onOk stay, while loaded resources
        // are replaced by fresh copies under the same keys.
        loadResources();

        resourcesPanel.setResources(resourceMap.values());
    }

    public void onOk(LocaleSelectionDialog localeDialog) {
        Locale selectedLocale = localesPanel.getSelectedLocale();

        localesPanel.closeDialog();

        // The new resource takes the locale's language code and display name, and, as its third
        // argument, whatever the map holds under the empty key, which is null if there is no such
        // entry.
        TaggedProperties resource = new TaggedProperties(selectedLocale.getLanguage(),
                                                         selectedLocale.getDisplayName(), resourceMap.get(""));
        // Keyed by display name like the loaded resources, so a locale whose display name is
        // already present replaces that entry.
        resourceMap.put(resource.getDisplayName(), resource);

        // The whole list is reset first, and then the new resource is passed to the panel on its
        // own.
        resourcesPanel.setResources(resourceMap.values());
        resourcesPanel.addResource(resource);
    }

    public void onCancel(LocaleSelectionDialog localeDialog) {
        localesPanel.closeDialog();
    }

    public void onConfirm(SelectionDialog dialog) {
        ciphersPanel.close();

        // The dialog's unselected elements become the new exclusion list.
        excludedCiphers = ciphersPanel.getUnselectedElements();
    }

    public void onCancel(SelectionDialog dialog) {
        ciphersPanel.close();
    }

    public void onTabAdded(SelectionDialog2 dialog) {
        protocolsPanel.close();

        // The dialog's selected items become the enabled protocols.
        enabledProtocols = protocolsPanel.getSelectedItems();
    }

    public void onTabRemoved(SelectionDialog2 dialog) {
        protocolsPanel.close();
    }

    /**
     * Nothing to undo here, because display already notifies the view after the error dialog
     * returns.
     */
    public void onCancel() {
    }

    public void onFileSelected(File file) {
        try {
            // Any read or display failure lands in the catch block, and logoBytes changes only
            // after the panel has taken the image.
            byte[] imageBytes = IOTools.readFile(file);

            resourcesPanel.setLogo(imageBytes);

            logoBytes = imageBytes;
        } catch (Exception e) {
            // Falls back to toString when the exception has no message, so the dialog never gets
            // null text.
            messages.showErrorMessage(this, e.getMessage() != null? e.getMessage() : e.toString());
        }
    }

    public void onDone() {
    }

    public void onCompleted(SetWebServiceConfigTask control, WebServiceDescriptor webDescriptor) {
        // The web descriptor is stored in the context before the second task starts, so it stays
        // stored even if that task is cancelled.
        context.setWebServiceDescriptor(webDescriptor);

        SelfRegistrationServiceDescriptor registrationDescriptor = buildSelfRegistrationDescriptor();
        selfRegistrationControl.launch(this, manager, registrationDescriptor);
    }

    public void onCancelled(SetWebServiceConfigTask control) {
        // A cancelled web save skips the self-registration save but still reports onStepApplied.
        settingsView.onStepApplied(this);
    }

    public void onCompleted(SaveRegistrationConfigTask control, SelfRegistrationServiceDescriptor registrationDescriptor) {
        context.setSelfRegistrationServiceDescriptor(registrationDescriptor);

        // Only this path, after both saves, reports onStepApply.
        settingsView.onStepApply(this);
    }

    public void onCancelled(SaveRegistrationConfigTask control) {
        // The web descriptor is already in the context by now; only the self-registration part is
        // dropped.
        settingsView.onStepApplied(this);
    }

    private void loadDescriptors() {
        webDescriptor = context.getWebServiceDescriptor();
        // A fresh map on each start keeps resources from an earlier run from carrying over.
        resourceMap = new HashMap<String, TaggedProperties>();

        selfRegistrationDescriptor = context.getSelfRegistrationServiceDescriptor();

        loadResources();
    }

    private void loadResources() {
        // control-flow guard; the loop stops early when it is set
        int flag = WebResourcesPanel.flag;
        // Each loaded resource is copied and keyed by display name, so a later resource with the
        // same name overwrites an earlier one.
        TaggedProperties[] existingResources = webDescriptor.getResources();
        for(int i = 0, length = existingResources.length; i < length; i++)  {
            TaggedProperties resource = existingResources[i];
            resourceMap.put(resource.getDisplayName(), new TaggedProperties(resource));
            if(flag != 0)
                break;
        }
    }

    private void populateFields() {
        populateListener();
        populateAdvanced();
        populateResources();
    }

    private void populateListener() {
        // The panel gets its listener before its values. Both address lists are filled from the
        // same server addresses before each saved address is set.
        listenerPanel.setListener(this);

        WebConfiguration webConfiguration = webDescriptor.getConfiguration();
        listenerPanel.setHttpEnabled(webConfiguration.getHttpEnabled());
        listenerPanel.setHttpAddresses(context.getServerInfo().getInetAddresses());
        listenerPanel.setHttpAddress(webConfiguration.getHttpAddress());
        listenerPanel.setHttpPort(webConfiguration.getHttpPort());
        listenerPanel.setHttpsEnabled(webConfiguration.getHttpsEnabled());
        listenerPanel.setHttpsAddresses(context.getServerInfo().getInetAddresses());
        listenerPanel.setHttpsAddress(webConfiguration.getHttpsAddress());
        listenerPanel.setHttpsPort(webConfiguration.getHttpsPort());
        listenerPanel.setCertificates(getServerKeyAliases());
        listenerPanel.setCertificate(webConfiguration.getKeyAlias());
        listenerPanel.setClientAuthRequired(webConfiguration.isClientCertificateRequired());
        listenerPanel.setSslEnabled(webConfiguration.isSslRenegotiationAllowed());

        // Cipher and protocol lists live in fields rather than in a panel, because only the
        // dialogs edit them.
        excludedCiphers = webConfiguration.getExcludedCiphers();
        enabledProtocols = webConfiguration.getEnabledSslProtocols();
    }

    private void populateAdvanced() {
        WebConfiguration webConfiguration = webDescriptor.getConfiguration();
        advancedPanel.setTypes(sectionOrder);
        advancedPanel.setSelectedType(webConfiguration.getUserInterface());
        advancedPanel.setHost(webConfiguration.getDefaultDomain());
        advancedPanel.setUsername(webConfiguration.getServerName());
        advancedPanel.setAutoCopyEnabled(webConfiguration.isIncludeServerPort());
        advancedPanel.setTimeoutMillis(webConfiguration.getHttpSessionTtlMillis());
        // The keep-alive option shows the inverse of domain visibility, and buildWebConfiguration
        // negates it again. For example, visible true shows the option off and saves back as true.
        advancedPanel.setKeepAliveEnabled(!webConfiguration.getDomainVisible());
        advancedPanel.setKeepAliveDetailsEnabled(webConfiguration.getDomainDropdown());
        advancedPanel.setRetryEnabled(webConfiguration.getRedirectHttp());
        advancedPanel.setPassiveModeEnabled(webConfiguration.getLostPasswordEnabled());
        // These two options come from the self-registration descriptor and are saved by the second
        // task, not with the web configuration.
        advancedPanel.setVerboseEnabled(selfRegistrationDescriptor.getShowRegistrationLink());
        advancedPanel.setTraceEnabled(selfRegistrationDescriptor.getUseEmailAddressAsLogin());
    }

    private void populateResources() {
        resourcesPanel.setListener(this);
        resourcesPanel.setLogo(webDescriptor.getLogo());
        resourcesPanel.setResources(resourceMap.values());
    }

    private String[] getServerKeyAliases() {
        // The server key-pair aliases from the keystore become the certificate choices.
        return context.getKeyStore().getServerKeyPairsSafe().getAliases();
    }

    private void validateListener() throws SaveException {
        // The exception carries no detail, because display only uses its type to pick the error
        // dialog.
        if(listenerPanel.isHttpEnabled() && listenerPanel.getHttpAddress().length() == 0)
            throw new SaveException(null);
    }

    private void validateSecureListener() throws ValidationException {
        if(listenerPanel.isHttpsEnabled() && listenerPanel.getHttpsAddress().length() == 0)
            throw new ValidationException(null);
    }

    private void validateAdvanced() throws LoadException {
        // Applies only when the keep-alive option is set, meaning the domain is not visible; the
        // host must then be non-empty.
        if(advancedPanel.isKeepAliveEnabled() && advancedPanel.getHost().length() == 0)
            throw new LoadException(null);
    }

    private WebServiceDescriptor buildWebServiceDescriptor() {
        WebConfiguration configuration = buildWebConfiguration();

        Collection<TaggedProperties> newResources = resourceMap.values();
        TaggedProperties[] taggedProperties = newResources.toArray(new TaggedProperties[newResources.size()]);

        // Resources come from the map's current values, so locales added in this session are
        // included, and the logo falls back to the loaded one when no new file was read.
        return new WebServiceDescriptor(configuration, taggedProperties, logoBytes != null? logoBytes : webDescriptor.getLogo());
    }

    private WebConfiguration buildWebConfiguration() {
        // Arguments are positional and must keep the constructor's order; each reads back the
        // control that populateListener or populateAdvanced filled from the matching getter.
        return new WebConfiguration(listenerPanel.isHttpEnabled(), 
                                    listenerPanel.getHttpAddress(), 
                                    listenerPanel.getHttpPort(), 
                                    listenerPanel.isHttpsEnabled(), 
                                    listenerPanel.getHttpsAddress(), 
                                    listenerPanel.getHttpsPort(), 
                                    listenerPanel.getCertificate(), 
                                    excludedCiphers, 
                                    enabledProtocols, 
                                    advancedPanel.isPassiveModeEnabled(), 
                                    advancedPanel.isRetryEnabled(), 
                                    !advancedPanel.isKeepAliveEnabled(), 
                                    advancedPanel.isKeepAliveDetailsEnabled(), 
                                    advancedPanel.getHost(), 
                                    listenerPanel.isClientAuthRequired(), 
                                    advancedPanel.getUsername(), 
                                    advancedPanel.isAutoCopyEnabled(), 
                                    advancedPanel.getSelectedType(), 
                                    listenerPanel.isSslEnabled(), 
                                    advancedPanel.getTimeoutMillis());
    }

    private SelfRegistrationServiceDescriptor buildSelfRegistrationDescriptor() {
        // Built from the same two advanced options that populateAdvanced filled from the
        // self-registration descriptor.
        return new SelfRegistrationServiceDescriptor(advancedPanel.isVerboseEnabled(), advancedPanel.isTraceEnabled());
    }

    private Locale[] getAvailableLocales() {
        int flag = WebResourcesPanel.flag;
        List<Locale> availableLocales = CollectionTools.list(Locale.getAvailableLocales());
        
        // The comparator treats locales with the same display language as equal, so the set keeps
        // only the first one it meets. For example, if en_US comes before en_GB, both show English
        // and only en_US is kept.
        Set<Locale> uniqueAvailableLocales = new TreeSet<Locale>(new LocaleNameComparator());
        for(Iterator<Locale> localeIterator = availableLocales.iterator(); localeIterator.hasNext();)  {
            Locale locale = localeIterator.next();

            // Compares the display language against map keys, which are resource display names.
            if(!resourceMap.containsKey(locale.getDisplayLanguage()))
                uniqueAvailableLocales.add(locale);
            if(flag != 0)
                break;
        }
    
        return uniqueAvailableLocales.toArray(new Locale[uniqueAvailableLocales.size()]);
    }
}
