/*
 * Loads one domain's SFTP configuration into the settings panel, keeps the four algorithm lists in
 * its own arrays while they are edited, and sends a newly built configuration to the save task.
 * start must run first: it sets the manager, context and configuration that fillForm, onAlgorithms
 * and onSave read, and only then registers itself as the panel's listener; stop clears them again.
 * After a save completes, the returned configuration replaces the current one and refills the
 * form, while reset refills from the current one and drops unsaved edits.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.services;

import com.elrorio.inet.mft.ServerParameters;
import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.inet.mft.management.descriptors.SftpConfiguration;
import com.elrorio.inet.mft.subsystems.gui.DomainContext;
import com.elrorio.inet.mft.subsystems.gui.operation.ConfigurationListener;
import com.elrorio.inet.mft.subsystems.gui.operation.SetServiceConfigTask;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.util.Parameters;

import java.awt.Component;

/**
 * Controller of the domain's SFTP settings (ServiceSelectionPanel): loads the domain's
 * SftpConfiguration (or the server default), edits the algorithm lists in TabbedListDialog
 * (key exchanges, ciphers, MACs, compressions, in this order) and saves through SetServiceConfigTask.
 */
public class SessionSettingsPresenter implements ServiceListActions, DialogListener, ConfigurationListener {

    private final ServiceSelectionPanel panel;
    private final TabbedListDialog algorithmsDialog;
    private final SetServiceConfigTask configTask;

    private Manager manager;
    private DomainContext context;
    private String domainName;
    /**
     * Current configuration, never null between start and stop; saved results replace it.
     */
    private SftpConfiguration configuration;
    /**
     * Working algorithm lists, loaded by fillForm, replaced by the dialog's OK and written out
     * only on save.
     */
    private String[] kexes;
    private String[] ciphers;
    private String[] macs;
    private String[] compressions;

    public static SessionSettingsPresenter create(Component parent, ServiceSelectionPanel panel) {
        return new SessionSettingsPresenter(panel, new TabbedListDialog(parent), SetServiceConfigTask.create(parent));
    }

    public SessionSettingsPresenter(ServiceSelectionPanel panel, TabbedListDialog algorithmsDialog, SetServiceConfigTask configTask) {
        Parameters.assertNotNull(panel);
        this.panel = panel;
        Parameters.assertNotNull(algorithmsDialog);
        this.algorithmsDialog = algorithmsDialog;
        Parameters.assertNotNull(configTask);
        this.configTask = configTask;
    }

    public void start(Manager manager, DomainContext context, DomainDescriptor domain) {
        Parameters.assertNotNull(manager);
        this.manager = manager;
        Parameters.assertNotNull(context);
        this.context = context;
        this.domainName = domain.getName();
        // Lookup order: the domain's own SFTP configuration, then the one from the context's
        // server parameters, then a new default instance.
        configuration = (SftpConfiguration) domain.findConfiguration(SftpConfiguration.class);
        if (configuration == null && context.getDomain() != null) {
            configuration = (SftpConfiguration) context.getDomain().findConfiguration(SftpConfiguration.class);
        }
        if (configuration == null) {
            configuration = new SftpConfiguration();
        }
        fillForm();
        panel.setListener(this);
    }

    public void stop() {
        manager = null;
        context = null;
        domainName = null;
        configuration = null;
    }

    public void onAlgorithms(ServiceSelectionPanel source) {
        ServerParameters server = context.getDomain();
        // Without server parameters the offered choices fall back to the current values, so only
        // the names already chosen are offered.
        algorithmsDialog.setFirstItems(server == null ? kexes : server.getSshKexes());
        algorithmsDialog.setFirstValues(kexes);
        algorithmsDialog.setSecondItems(server == null ? ciphers : server.getSshCiphers());
        algorithmsDialog.setSecondValues(ciphers);
        algorithmsDialog.setThirdItems(server == null ? macs : server.getSshMacs());
        algorithmsDialog.setThirdValues(macs);
        algorithmsDialog.setFourthItems(server == null ? compressions : server.getSshCompressions());
        algorithmsDialog.setFourthValues(compressions);
        algorithmsDialog.show(this);
    }

    public void onSave(ServiceSelectionPanel source) {
        configTask.begin(this, manager, domainName, buildConfiguration());
    }

    public void onReset(ServiceSelectionPanel source) {
        fillForm();
    }

    public void okPressed(TabbedListDialog dialog) {
        // The dialog is closed first; the new lists are then read from its item getters and
        // replace the working arrays.
        algorithmsDialog.close();
        kexes = algorithmsDialog.getFirstItems();
        ciphers = algorithmsDialog.getSecondItems();
        macs = algorithmsDialog.getThirdItems();
        compressions = algorithmsDialog.getFourthItems();
    }

    public void cancelPressed(TabbedListDialog dialog) {
        algorithmsDialog.close();
    }

    public void onCompleted(SetServiceConfigTask task, Configuration saved) {
        // A configuration of another type would throw ClassCastException here; otherwise the form
        // is refilled from the saved values.
        configuration = (SftpConfiguration) saved;
        fillForm();
    }

    public void onCancelled(SetServiceConfigTask task) {
    }

    private void fillForm() {
        ServerParameters server = context.getDomain();
        // Each list comes from the configuration if set, else from the server parameters, else
        // empty; for example a null cipher list with no server parameters becomes an empty array.
        kexes = orDefault(configuration.getSupportedKexes(), server == null ? null : server.getSshKexes());
        ciphers = orDefault(configuration.getSupportedCiphers(), server == null ? null : server.getSshCiphers());
        macs = orDefault(configuration.getSupportedMacs(), server == null ? null : server.getSshMacs());
        compressions = orDefault(configuration.getSupportedCompressions(), server == null ? null : server.getSshCompressions());
        panel.setStartupBanner(configuration.getStartupBanner());
        panel.setAuthBanner(configuration.getAuthBanner());
        panel.setSoftwareVersion(configuration.getSoftwareVersion());
        // The timeout goes through the panel's seconds conversion, so any sub-second part is lost
        // on the next save.
        panel.setTimeoutMillis(configuration.getConnectionTimeout());
        panel.setReceiveBufferSize(configuration.getReceiveBufferSize());
        panel.setSendBufferSize(configuration.getSendBufferSize());
    }

    SftpConfiguration buildConfiguration() {
        // The constructor's argument order differs from the form: startup banner, software
        // version, then authentication banner.
        return new SftpConfiguration(panel.getStartupBanner(), panel.getSoftwareVersion(), panel.getAuthBanner(),
                kexes, ciphers, macs, compressions, panel.getTimeoutMillis(), panel.getReceiveBufferSize(), panel.getSendBufferSize());
    }

    /**
     * Never returns null: the value itself if set, else the fallback, else a new empty array.
     */
    private static String[] orDefault(String[] value, String[] fallback) {
        if (value != null) {
            return value;
        }
        return fallback == null ? new String[0] : fallback;
    }
}
