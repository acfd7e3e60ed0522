/*
 * Connects an SftpServicePanel to the domain editor. open fills the panel's host, key alias and
 * algorithm lists from the DomainContext and SftpServiceDescriptor.SUPPORTED_TYPES, resets the
 * selections and registers this controller as listener. save then checks the host and either hands
 * an SftpServiceDescriptor to the stored DomainEventHandler or shows the SftpErrorDisplay dialog.
 * cancel clears the handler, so save needs a later open before it can report again.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.services.sftp;

import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.SftpServiceDescriptor;
import com.elrorio.inet.mft.subsystems.gui.domain.DomainEventHandler;
import com.elrorio.inet.mft.subsystems.gui.domain.DomainLists;
import com.elrorio.inet.mft.subsystems.gui.domain.ServiceDomainView;
import com.elrorio.inet.mft.subsystems.gui.DomainContext;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.util.Parameters;
import com.elrorio.util.event.AbstractEvent;

import java.awt.Component;

public class SftpServiceController implements ServiceDomainView, SftpPanelListener {

    // ~ Instance variables --------------------------------------------------------------------------------------------

    private final SftpServicePanel panel;
    private final SftpErrorDisplay errorDisplay;

    private DomainEventHandler callback;

    // ~ Constructor ---------------------------------------------------------------------------------------------------

    public static SftpServiceController create(Component parent, SftpServicePanel panel) {
        return new SftpServiceController(panel, new SftpErrorDisplay(parent));
    }

    public SftpServiceController(SftpServicePanel panel, SftpErrorDisplay errorDisplay) {
        Parameters.assertNotNull(panel);
        this.panel = panel;

        Parameters.assertNotNull(errorDisplay);
        this.errorDisplay = errorDisplay;
    }

    // ~ Interface methods ---------------------------------------------------------------------------------------------

    public void open(DomainEventHandler callback, Manager manager, DomainContext context, String domain, DomainLists lists, ServiceDescriptor service) {
        boolean flag = SftpServicePanel.flag;
        Parameters.assertNotNull(callback);
        this.callback = callback;
        panel.setHostAddresses(context.getNetworkConfiguration().getInetAddresses());
        panel.setKeyAliases(getKeyAliases(context));
        panel.setAlgorithms(SftpServiceDescriptor.SUPPORTED_TYPES);
        // Reset comes after the lists are filled, because it selects index 0 in the host and
        // algorithm boxes.
        panel.resetToDefaults();
        panel.setListener(this);
        if (AbstractEvent.counter != 0) {
            SftpServicePanel.flag = !flag;
        }
    }

    public void showService(ServiceDescriptor service) {
    }

    public void close() {
    }

    public void cancel() {
        callback = null;
    }

    public void save() {
        try {
            // validate runs first, so no descriptor is built for an empty host; its exception is
            // caught here, only the dialog is shown, and the handler is not called.
            validate();
            ServiceDescriptor service = buildDescriptor();

            callback.onOpenWithService(this, service);
        } catch (ServiceConfigException e) {
            errorDisplay.showError();
        }
    }

    public void onCancel() {

    }

    // ~ Private methods -----------------------------------------------------------------------------------------------

    private String[] getKeyAliases(DomainContext context) {
        // The aliases of the server key pairs held by the context's key manager become the key box
        // entries.
        return context.getKeyManager().getServerKeyPairsSafe().getAliases();
    }

    private void validate() throws ServiceConfigException {
        // The host box is editable, so the value may be typed text rather than a listed address;
        // only an empty string is rejected.
        if (panel.getHost().length() == 0) {
            throw new ServiceConfigException(null);
        }
    }

    private ServiceDescriptor buildDescriptor() {
        // getKeyAlias gives null when the key box is empty, because resetToDefaults then selects
        // nothing there.
        return new SftpServiceDescriptor(panel.getHost(), panel.getPort(), panel.getAlgorithm(), panel.getKeyAlias());
    }
}
