/*
 * Drives the FTP service panel for the domain view. open fills the panel's combos from the context
 * and from FtpServiceDescriptor's tables, resets the selections and registers itself as the
 * panel's listener. submit validates, builds an FtpServiceDescriptor from the panel's current
 * values and sends it to the handler stored by open, so open must run first. A failed check shows
 * the error dialog instead. cancel drops the handler.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.services.ftp;

import com.elrorio.inet.mft.management.descriptors.FtpServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.subsystems.gui.DomainContext;
import com.elrorio.inet.mft.subsystems.gui.domain.DomainEventHandler;
import com.elrorio.inet.mft.subsystems.gui.domain.DomainLists;
import com.elrorio.inet.mft.subsystems.gui.domain.ServiceDomainView;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.util.Parameters;
import com.elrorio.util.event.AbstractEvent;

import java.awt.Component;
import java.util.Map;

public class FtpServiceController implements ServiceDomainView, FtpServiceListener {

    /**
     * These tables are shared with FtpServiceDescriptor: the supported service types, the default
     * port of each type, and whether each type enables the key selection.
     */
    private static final String[] SUPPORTED_TYPES;
    /**
     * This type is preselected in the panel's type combo at the end of open.
     */
    private static final String DEFAULT_TYPE = decode(toChars(""));
    private static final Map<String, Integer> DEFAULT_PORTS;
    private static final Map<String, Boolean> KEY_USAGE;
    private final FtpServicePanel view;
    private final FtpErrorDisplay errorDisplay;
    /**
     * Stored by open and cleared by cancel; submit needs it to be set.
     */
    private DomainEventHandler handler;

    static {
        SUPPORTED_TYPES = FtpServiceDescriptor.SUPPORTED_TYPES;
        DEFAULT_PORTS = FtpServiceDescriptor.DEFAULT_PORTS;
        KEY_USAGE = FtpServiceDescriptor.KEY_USAGE;
    }

    /**
     * Builds the error display around the same parent component, so its dialogs appear over it.
     */
    public static FtpServiceController create(Component parent, FtpServicePanel view) {
        return new FtpServiceController(view, new FtpErrorDisplay(parent));
    }

    public FtpServiceController(FtpServicePanel view, FtpErrorDisplay errorDisplay) {
        // Both collaborators are required and are checked before they are stored.
        Parameters.assertNotNull(view);
        this.view = view;
        Parameters.assertNotNull(errorDisplay);
        this.errorDisplay = errorDisplay;
    }

    public void open(DomainEventHandler handler, Manager manager, DomainContext context, String s, DomainLists domainLists, ServiceDescriptor serviceDescriptor) {
        boolean flag = FtpServicePanel.sharedFlag;

        Parameters.assertNotNull(handler);
        this.handler = handler;
        // The address combo receives the context's network addresses, and the key combo receives
        // the server key aliases.
        view.setTypes(context.getNetworkSettings().getInetAddresses());
        view.setUsages(this.getKeyAliases(context));
        // The type combo gets the supported types, together with the port and usage maps that
        // later drive the default port and the key combo state.
        view.setKeyAliases(SUPPORTED_TYPES, DEFAULT_PORTS, KEY_USAGE);
        // Selects the first address and type, so both lists must hold at least one item here.
        view.resetDefaults();
        // Replaces the first-type selection with the default type. A non-editable JComboBox
        // ignores a value that is not in its list.
        view.setSelectedKeyAlias(DEFAULT_TYPE);
        view.setController(this);
        if (AbstractEvent.breakRequested != 0) {
            FtpServicePanel.sharedFlag = !flag;
        }

    }

    public void showService(ServiceDescriptor serviceDescriptor) {
    }

    public void close() {
    }

    public void cancel() {
        // After cancel, submit has no handler until open runs again.
        this.handler = null;
    }

    public void submit() {
        try {
            // Validation runs first, so no descriptor is built when it fails.
            this.validate();
            ServiceDescriptor descriptor = this.createDescriptor();

            this.handler.onOpenWithService(this, descriptor);
        } catch (ServiceValidationException e) {
            // On failure only the dialog is shown; the handler is not called and the panel keeps
            // its values.
            this.errorDisplay.showError();
        }

    }

    public void onCancel() {
    }

    private String[] getKeyAliases(DomainContext context) {
        // Supplies the aliases of the key manager's server key pairs for the key combo.
        return context.getKeyManager().getServerKeyPairsSafe().getAliases();
    }

    private void validate() throws ServiceValidationException {
        // Rejects an empty address text.
        if (this.view.getSelectedType().length() == 0) {
            throw new ServiceValidationException(null);
        }
    }

    private ServiceDescriptor createDescriptor() {
        // getSelectedType reads the address combo, getSelectedKeyAlias reads the type combo and
        // getSelectedUsage reads the key combo; the descriptor receives them in that order, with
        // the port second.
        return new FtpServiceDescriptor(this.view.getSelectedType(), this.view.getPort(), this.view.getSelectedKeyAlias(), this.view.getSelectedUsage());
    }

    private static char[] toChars(String s) {
        // A one-character string is XORed with 114; longer strings pass through unchanged.
        char[] chars = s.toCharArray();

        if (chars.length < 2) {
            chars[0] = (char)(chars[0] ^ 114);
        }

        return chars;
    }

    // Removes the XOR mask from the stored string constants.
    private static String decode(char[] chars) {
        int length = chars.length;
        char[] source = chars;

        for (int i = 0; (length = length) > i; ++i) {
            char[] target = source;
            int j = i;
            char current = target[j];
            int key;

            // The key cycle is 122, 69, 17, 7 and 114, so position 5 starts again at 122.
            switch(i % 5) {
                case 0:
                    key = 122;
                    break;
                case 1:
                    key = 69;
                    break;
                case 2:
                    key = 17;
                    break;
                case 3:
                    key = 7;
                    break;
                default:
                    key = 114;
            }

            target[j] = (char)(current ^ key);
        }

        return (new String(source)).intern();
    }
}
