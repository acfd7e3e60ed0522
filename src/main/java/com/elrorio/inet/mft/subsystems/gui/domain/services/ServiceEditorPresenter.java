/*
 * Acts as presenter for a TimeoutPanel that edits a domain's service configuration. open stores
 * the manager and context and loads a configuration, falling back from the domain to the server to
 * a new default. It then picks the cipher suites, pushes the timeouts into the panel and registers
 * itself as the panel's presenter. Add opens a selection dialog of the server's ciphers, and a
 * confirm there keeps the chosen ones. OK builds a new configuration from the panel values and
 * hands it to the task, whose onCompleted replaces the held configuration. Cancel reloads the
 * panel from the held one, and reset clears all state until open is called again.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.services;

import com.elrorio.inet.mft.AftpServiceConfiguration;
import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.inet.mft.subsystems.gui.DomainContext;
import com.elrorio.inet.mft.subsystems.gui.SelectionDialog;
import com.elrorio.inet.mft.subsystems.gui.SelectionDialogListener;
import com.elrorio.inet.mft.subsystems.gui.operation.ConfigurationListener;
import com.elrorio.inet.mft.subsystems.gui.operation.SetServiceConfigTask;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.util.Parameters;

import java.awt.Component;

public class ServiceEditorPresenter implements TimeoutPanelListener, SelectionDialogListener, ConfigurationListener {

    private final TimeoutPanel timeoutPanel;

    private final SelectionDialog dialogHost;
    private final SetServiceConfigTask operations;

    /**
     * Set by open and cleared by reset; save passes it to the task, so save needs open to have run
     * first.
     */
    private Manager manager;
    private DomainContext serverSettings;
    private String domainName;
    /**
     * The last loaded or saved configuration; Cancel reverts the panel to it, and save copies its
     * protocols and client-auth flag.
     */
    private AftpServiceConfiguration configuration;
    /**
     * The current cipher selection; it can differ from the configuration's list until a save
     * completes.
     */
    private String[] cipherSuites;

    public static ServiceEditorPresenter create(Component parent, TimeoutPanel timeoutPanel) {
        // Creates the dialog and the task against the same parent component.
        return new ServiceEditorPresenter(timeoutPanel, new SelectionDialog(parent), SetServiceConfigTask.create(parent));
    }

    public ServiceEditorPresenter(TimeoutPanel timeoutPanel, SelectionDialog dialogHost, SetServiceConfigTask operations) {
        Parameters.assertNotNull(timeoutPanel);
        this.timeoutPanel = timeoutPanel;
        Parameters.assertNotNull(dialogHost);
        this.dialogHost = dialogHost;
        Parameters.assertNotNull(operations);
        this.operations = operations;
    }

    public void open(Manager manager, DomainContext serverSettings, DomainDescriptor domain) {

        Parameters.assertNotNull(manager);
        this.manager = manager;

        Parameters.assertNotNull(serverSettings);
        this.serverSettings = serverSettings;

        // domain is not null-checked, but its getName is called at once, so a null domain fails
        // here.
        domainName = domain.getName();

        // Order is required: loadConfiguration reads serverSettings, and the two calls after it
        // read the configuration it sets.
        loadConfiguration(domain);
        resolveCipherSuites();
        applyTimeouts();

        // Registered last, so panel callbacks only arrive once the state above is complete.
        timeoutPanel.setPresenter(this);
    }

    public void reset() {
        manager = null;
        serverSettings = null;
        domainName = null;
        configuration = null;
        cipherSuites = null;
    }

    @Override
    public void populateView(TimeoutPanel timeoutPanel) {
        // Offers every cipher the server knows and preselects the current choice.
        dialogHost.setElements(serverSettings.getServerConfiguration().getSslCiphers());
        dialogHost.setSelectedElements(cipherSuites);
        dialogHost.show(this);
    }

    @Override
    public void save(TimeoutPanel timeoutPanel) {
        AftpServiceConfiguration configuration = buildConfiguration();
        // This presenter is passed as the listener, so the task's outcome comes back through
        // onCompleted or onCancelled.
        operations.begin(this, manager, domainName, configuration);
    }

    @Override
    public void refresh(TimeoutPanel timeoutPanel) {
        resolveCipherSuites();
        applyTimeouts();
    }

    @Override
    public void onConfirm(SelectionDialog dialog) {
        dialogHost.close();
        // The selection is kept only on confirm; onCancel leaves cipherSuites as it was.
        cipherSuites = dialogHost.getSelectedElements();
    }

    @Override
    public void onCancel(SelectionDialog dialog) {
        dialogHost.close();
    }

    @Override
    public void onCompleted(SetServiceConfigTask source, Configuration configuration) {
        // The task's result becomes the new baseline for later Cancel and save calls.
        this.configuration = (AftpServiceConfiguration)configuration;
    }

    @Override
    public void onCancelled(SetServiceConfigTask source) {
    }

    private void loadConfiguration(DomainDescriptor domain) {
        // Fallback chain: if the domain has no such configuration, the server's is used, and if
        // that is missing too a default instance is made, so configuration is non-null afterwards.
        configuration = (AftpServiceConfiguration)domain.findConfiguration(AftpServiceConfiguration.class);
        if (configuration == null) {
            configuration = (AftpServiceConfiguration)serverSettings.getServerConfiguration().findConfiguration(AftpServiceConfiguration.class);
        }
        if (configuration == null) {
            configuration = new AftpServiceConfiguration();
        }
    }

    private void resolveCipherSuites() {
        // If the configuration has no cipher list of its own, the server's full list is used
        // instead.
        cipherSuites = configuration != null && configuration.getCipherSuites() != null ?
                configuration.getCipherSuites() :
                serverSettings.getServerConfiguration().getSslCiphers();
    }

    private void applyTimeouts() {
        // Once loadConfiguration has run this is always true; it only skips the panel update when
        // no configuration is held.
        if (configuration != null) {
            timeoutPanel.setTimeoutMillis(configuration.getTimeoutMillis());
            timeoutPanel.setDataTimeoutMillis(configuration.getDataTimeoutMillis());
            timeoutPanel.setLossListSize(configuration.getMaxLossListSize());
        }
    }

    private AftpServiceConfiguration buildConfiguration() {
        // Timeouts, loss-list size and ciphers come from the current edit; the enabled protocols
        // and the client-auth flag are carried over unchanged from the held configuration.
        return new AftpServiceConfiguration(
                timeoutPanel.getTimeoutMillis(), timeoutPanel.getDataTimeoutMillis(), timeoutPanel.getLossListSize(), cipherSuites,
                configuration.getEnabledProtocols(), configuration.isNeedClientAuth());
    }
}
