/*
 * Drives the dialog that gathers a new trading partner's settings. init stores the listener,
 * manager, domain name and existing partners, fills the dialog with protocols, default ports and
 * host-certificate aliases, and opens it with this presenter as callback. Two dialog actions
 * validate the fields, build a TradingPartner and pass it either to a test task (onCopy) or to a
 * save task (onEdit); each validation failure maps to one navigator message. A completed save
 * closes the dialog, resets state and reports onPartnerAdded, while onDelete closes without a
 * partner and reports onAddCancelled.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners;

import com.elrorio.inet.mft.FileKeyProvider;
import com.elrorio.inet.mft.ServerKeyProvider;
import com.elrorio.inet.mft.TradingPartner;
import com.elrorio.inet.mft.subsystems.gui.DomainContext;
import com.elrorio.inet.mft.subsystems.gui.operation.SaveTradingPartnerTask;
import com.elrorio.inet.mft.subsystems.gui.operation.TestTradingPartnerTask;
import com.elrorio.inet.mft.subsystems.gui.operation.TradingPartnerCallback;
import com.elrorio.inet.mft.subsystems.gui.operation.TradingPartnerListener;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.util.Parameters;
import com.elrorio.util.gui.clipboard.ClipboardMenuController;

import java.awt.Component;
import java.util.Collection;
import java.util.Map;

public class TradingPartnerPresenter
        implements PartnerActionListener, DialogCallback, TradingPartnerCallback, TradingPartnerListener {

    public static TradingPartnerPresenter create(Component parent, ClipboardMenuController clipboardMenuController) {
        
        TradingPartnerDialog dialog = new TradingPartnerDialog(parent, clipboardMenuController);
        
        return new TradingPartnerPresenter(
            dialog,
            new TradingPartnerDialogs(dialog.getDialog()),
            TestTradingPartnerTask.create(dialog.getDialog()),
            SaveTradingPartnerTask.create(dialog.getDialog())
        );
        
    }

    /**
     * Protocol list, default ports and FTP post-login flags come from TradingPartner constants
     * shared by all instances.
     */
    private static final String[] protocols = TradingPartner.PROTOCOLS;
    private static final Map<String, Integer> defaultPorts = TradingPartner.DEFAULT_PORTS;
    private static final Map<String, Boolean> ftpPostLoginCommandUsage = TradingPartner.FTP_POST_LOGIN_COMMAND_USAGE;

    private final TradingPartnerDialog view;
    
    private final TradingPartnerDialogs navigator;
    
    private final TestTradingPartnerTask addOperation;
    private final SaveTradingPartnerTask editOperation;

    private TradingPartnerEditorListener listener;

    private Manager manager;

    /**
     * Holds the domain name given to init; the save task receives it.
     */
    private String partnerName;

    /**
     * The caller's collection, read only by checkNameUnique; init must run before any action that
     * validates.
     */
    private Collection<TradingPartner> partners;

    public TradingPartnerPresenter(TradingPartnerDialog view,
                                   TradingPartnerDialogs navigator,
                                   TestTradingPartnerTask addOperation,
                                   SaveTradingPartnerTask editOperation) {

        Parameters.assertNotNull(view);
        this.view = view;

        Parameters.assertNotNull(navigator);
        this.navigator = navigator;

        Parameters.assertNotNull(addOperation);
        this.addOperation = addOperation;

        Parameters.assertNotNull(editOperation);
        this.editOperation = editOperation;
        
    }
    
    public void init(TradingPartnerEditorListener listener, Manager manager, DomainContext context, String domainName, Collection<TradingPartner> partners) {
        
        Parameters.assertNotNull(listener);
        this.listener = listener;
        
        Parameters.assertNotNull(manager);
        this.manager = manager;

        Parameters.assertNotNull(domainName);
        this.partnerName = domainName;

        Parameters.assertNotNull(partners);
        this.partners = partners;
        
        // The dialog is cleared before it is refilled, so fields from a previous partner do not
        // carry over.
        view.reset();
        
        view.setProtocols(protocols, defaultPorts, ftpPostLoginCommandUsage);
        view.setSecretNames(context.getServerSettings().getHostCertificatesSafe().getAliases());
        
        view.open(this);
        
    }

    public void onCreate(TradingPartnerDialog source) {
        // The navigator's file choice returns through onFileSelected, which writes the key path
        // into the dialog.
        navigator.chooseFile(this);
    }

    public void onCopy(TradingPartnerDialog source) {
        try {
            validateInputs();
            TradingPartner partner = buildPartner();
            // The test task's completion callbacks here are empty, so a test leaves the dialog
            // open and the listener uninformed.
            addOperation.execute(this, manager, partner);
        } catch (EmptyNameException ignore) {
            navigator.showErrorMessage(this);
        } catch (DuplicateNameException ignore) {
            navigator.showErrorMessageFor(this, view.getHost());
        } catch (EmptyHostException ignore) {
            navigator.showFailureMessage(this);
        }
    }

    public void onEdit(TradingPartnerDialog source) {
        try {
            validateInputs();
            TradingPartner partner = buildPartner();
            // Only the save task's onCompleted closes the dialog and reports the new partner.
            editOperation.saveTradingPartner(this, manager, partnerName, partner);
        } catch (EmptyNameException ignoredException) {
            navigator.showErrorMessage(this);
        } catch (DuplicateNameException ignoredException) {
            navigator.showErrorMessageFor(this, view.getHost());
        } catch (EmptyHostException ignoredException) {
            navigator.showFailureMessage(this);
        }
    }

    public void onDelete(TradingPartnerDialog source) {
        view.close();
        // The listener field is kept by reset, so the call below still reaches it.
        reset();
        listener.onAddCancelled(this);
    }

    public void onDismissed() {
    }

    public void onFileSelected(String filePath) {
        view.setKeyPath(filePath);
    }

    public void onFileCancelled() {
    }

    public void onInfoDismissed() {
    }

    public void onCompleted(TestTradingPartnerTask source, TradingPartner partner) {
    }

    public void onCancelled(TestTradingPartnerTask source) {
    }

    public void onCompleted(SaveTradingPartnerTask source, TradingPartner partner) {
        view.close();
        reset();
        // The listener is notified last, after the dialog has closed and its fields are cleared.
        listener.onPartnerAdded(this, partner);
    }

    public void onCancelled(SaveTradingPartnerTask source) {
    }
    
    /**
     * Clears the dialog and the per-session state but keeps the listener, which completion and
     * cancel paths call right after.
     */
    public void reset() {
        view.reset();
        this.manager = null;
        this.partnerName = null;
        this.partners = null;
    }

    private TradingPartner buildPartner() {
        // A file key provider is built only when the key path is non-empty, and a server key
        // provider only when a certificate alias is selected. Both, one or neither may be set.
        return new TradingPartner(view.getHost(), view.getUser(), view.getDirectory(), view.getRemoteDir(), view.getPort(),
                view.getTimeoutMillis(), view.getProtocol(), view.getPassphrase(), view.getPassword(),
                view.getKeyPath().length() > 0 ? new FileKeyProvider(view.getKeyPath(), view.getSecret()) : null,
                view.getSelectedSecret() != null ? new ServerKeyProvider(view.getSelectedSecret()) : null,
                view.getComment());
    }

    /**
     * The name check runs first, so a dialog with both fields empty reports the empty-name
     * message.
     */
    private void validateInputs() throws DuplicateNameException, EmptyNameException, EmptyHostException {
        checkNameUnique();
        checkHostNotEmpty();
    }

    private void checkNameUnique()
            throws EmptyNameException, DuplicateNameException {
        int scanFlag = TradingPartnerTablePanel.scanFlag;
        // The candidate name is read from the host field and compared with exact, case-sensitive
        // equals. For example, with partners "a" and "b", a scanFlag of 0 and host "b", the loop
        // reaches "b" and throws.
        String candidateName = view.getHost();
        if (candidateName.length() == 0) {
            throw new EmptyNameException();
        }
        for (TradingPartner partner : partners) {
            if (partner.getName().equals(candidateName)) {
                throw new DuplicateNameException();
            }
            // a set flag limits the scan to the first partner
            if (scanFlag != 0) {
                break;
            }
        }
    }

    private void checkHostNotEmpty() throws EmptyHostException {
        // Raises EmptyHostException when the remote-directory field is empty.
        if (view.getRemoteDir().length() == 0) {
            throw new EmptyHostException();
        }
    }

}
