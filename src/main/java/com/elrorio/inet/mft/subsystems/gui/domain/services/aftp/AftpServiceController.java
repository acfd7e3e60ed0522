/*
 * Connects the service panel to the domain wizard. open fills the panel's host list from the
 * context's network addresses and its key list from the server key-pair aliases, resets the panel
 * and registers itself as its listener. When the panel reports onConfirm, the controller checks
 * that a host was entered, builds an AftpServiceDescriptor from the host, port, key alias and
 * key-auth flag, and hands it to the stored handler; a blank host shows the error dialog instead.
 * onConfirm needs a prior open, because only open sets the handler and cancel clears it again.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.services.aftp;

import com.elrorio.inet.mft.AftpServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.subsystems.gui.domain.ServiceDomainView;
import com.elrorio.inet.mft.subsystems.gui.domain.DomainEventHandler;
import com.elrorio.inet.mft.subsystems.gui.domain.DomainLists;
import com.elrorio.inet.mft.subsystems.gui.DomainContext;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.util.Parameters;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.net.TransportAddress;

import java.awt.Component;

public class AftpServiceController
implements ServiceDomainView,
AftpPanelListener {
    private final AftpServicePanel panel;
    private final AftpErrorDialog errorDialog;
    private DomainEventHandler wizard;

    /**
     * Factory that pairs the panel with an error dialog parented to the given component.
     */
    public static AftpServiceController create(Component parent, AftpServicePanel panel) {
        return new AftpServiceController(panel, new AftpErrorDialog(parent));
    }

    public AftpServiceController(AftpServicePanel panel, AftpErrorDialog errorDialog) {
        Parameters.assertNotNull(panel);
        this.panel = panel;
        Parameters.assertNotNull(errorDialog);
        this.errorDialog = errorDialog;
    }

    @Override
    public void open(DomainEventHandler listener, Manager manager, DomainContext context, String domain, DomainLists lists, ServiceDescriptor descriptor) {
        int count = AftpServicePanel.eventCount;
        Parameters.assertNotNull(listener);
        // Kept for onConfirm; cancel sets it back to null.
        this.wizard = listener;
        this.panel.setHosts(context.getNetworkInfo().getInetAddresses());
        this.panel.setKeyAliases(this.getServerAliases(context));
        // Reset comes after both lists are filled, because it selects entries by index in them.
        this.panel.reset();
        this.panel.setListener(this);
        if (AbstractEvent.counter != 0) {
            count++;
            AftpServicePanel.eventCount = count;
        }
    }

    @Override
    public void showService(ServiceDescriptor service) {
    }

    @Override
    public void close() {
    }

    @Override
    public void cancel() {
        this.wizard = null;
    }

    @Override
    public void onConfirm() {
        try {
            // Validation runs first, so no descriptor is built or passed on while the host is
            // blank.
            this.validate();
            ServiceDescriptor service = this.buildDescriptor();
            // Requires a handler stored by open and not cleared by cancel.
            this.wizard.onOpenWithService(this, service);
        }
        catch (InvalidSettingsException e) {
            this.errorDialog.showError();
        }
    }

    @Override
    public void onCancel() {
    }

    private String[] getServerAliases(DomainContext context) {
        return context.getKeyStorage().getServerKeyPairsSafe().getAliases();
    }

    private void validate() throws InvalidSettingsException {
        // Only an empty host string is rejected; the port and key alias are not checked here.
        if (this.panel.getHost().length() == 0) {
            throw new InvalidSettingsException(null);
        }
    }

    private ServiceDescriptor buildDescriptor() {
        // The key alias is passed even when key authentication is unchecked; the descriptor
        // receives both the alias and the flag.
        return new AftpServiceDescriptor(new TransportAddress(this.panel.getHost(), this.panel.getPort()), this.panel.getKeyAlias(), this.panel.isKeyAuthSelected());
    }
}
