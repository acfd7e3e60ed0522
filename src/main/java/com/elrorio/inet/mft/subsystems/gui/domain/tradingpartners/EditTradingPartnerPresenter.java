/*
 * Drives the trading partner edit dialog: open stores the partner and its collaborators, loads
 * protocols, default ports, per-protocol filter flags and host certificate aliases into the view,
 * copies the partner's values into it and shows it. The view reports browse, confirm, save and
 * cancel back through the dialog listener methods; confirm and save validate the fields, build a
 * new TradingPartner from them and hand it to the test or save task. A finished save or a cancel
 * disposes the view, clears the per-open state and notifies the PartnerViewCallback.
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
import java.util.Map;

public class EditTradingPartnerPresenter implements TradingPartnerDialogListener, DialogCallback, TradingPartnerCallback, TradingPartnerListener {

    /**
     * Members
     */
    private static final String[] protocols = TradingPartner.PROTOCOLS;
    private static final Map<String, Integer> defaultPorts = TradingPartner.DEFAULT_PORTS;
    private static final Map<String, Boolean> ftpPostLoginCommandUsage = TradingPartner.FTP_POST_LOGIN_COMMAND_USAGE;
    private final EditTradingPartnerDialog view;
    private final TradingPartnerDialogs messenger;
    private final TestTradingPartnerTask testTask;
    private final SaveTradingPartnerTask saveTask;
    /**
     * Receiver of onClosed and onPartnerSaved; set by open and left in place by reset.
     */
    private PartnerViewCallback listener;
    /**
     * Manager, original name and partner are set by open and nulled by reset, so handlers that use
     * them only work between open and the next reset.
     */
    private Manager manager;
    /**
     * Name passed to the save task alongside the edited partner.
     */
    private String originalName;
    /**
     * Partner being edited; buildPartner copies its name into the result, so it must still be set
     * when confirm or save run.
     */
    private TradingPartner partner;

    /**
     * Construction
     */
    public static EditTradingPartnerPresenter create(Component parent, ClipboardMenuController clipboardController) {
        // The dialog is built first because the message helper and both tasks are created against
        // its JDialog window.
        EditTradingPartnerDialog view = new EditTradingPartnerDialog(parent, clipboardController);
        return new EditTradingPartnerPresenter(
                view,
                new TradingPartnerDialogs(view.getDialog()),
                TestTradingPartnerTask.create(view.getDialog()),
                SaveTradingPartnerTask.create(view.getDialog())
        );
    }

    public EditTradingPartnerPresenter(EditTradingPartnerDialog view,
                                    TradingPartnerDialogs messenger,
                                    TestTradingPartnerTask testTask,
                                    SaveTradingPartnerTask saveTask) {
        // Each of the four collaborators must be non-null; Parameters.assertNotNull checks each
        // one before it is assigned.
        Parameters.assertNotNull(view);
        this.view = view;
        Parameters.assertNotNull(messenger);
        this.messenger = messenger;
        Parameters.assertNotNull(testTask);
        this.testTask = testTask;
        Parameters.assertNotNull(saveTask);
        this.saveTask = saveTask;
    }

    /**
     * Public API
     */
    public void open(PartnerViewCallback listener, Manager manager, DomainContext context, String originalName, TradingPartner partner) {
        // context is used without a check, while the other four arguments must be non-null.
        // Because the view is a modal dialog, view.show and therefore this call return only once
        // the dialog is no longer shown.
        Parameters.assertNotNull(listener);
        this.listener = listener;
        Parameters.assertNotNull(manager);
        this.manager = manager;
        Parameters.assertNotNull(originalName);
        this.originalName = originalName;
        Parameters.assertNotNull(partner);
        this.partner = partner;

        // Clearing first means fields the partner does not set, such as key file and passphrase
        // for a partner without a FileKeyProvider, start empty instead of keeping values from a
        // previous partner.
        view.clear();
        // Both lists are loaded before populateView so setProtocol and setProxy can select entries
        // that exist in the combos.
        view.setProtocols(protocols, defaultPorts, ftpPostLoginCommandUsage);
        view.setProxies(context.getKeyManager().getHostCertificatesSafe().getAliases());
        populateView();
        view.show(this);
    }

    public void onBrowse(EditTradingPartnerDialog view) {
        messenger.chooseFile(this);
    }

    /**
     * A validation failure shows an error message and builds nothing; otherwise the partner built
     * from the fields goes to the test task. The dialog stays open either way, since the test
     * task's completion handler does nothing.
     */
    public void onConfirm(EditTradingPartnerDialog dialog) {
        try {
            validateInput();
            TradingPartner tp = buildPartner();
            testTask.execute(this, manager, tp);
        } catch (ValidationException e) {
            messenger.showErrorMessage(this);
        }
    }

    /**
     * Same validation as onConfirm; the save task receives originalName alongside the new partner,
     * and the dialog closes only when the save task's onCompleted runs.
     */
    public void onSave(EditTradingPartnerDialog dialog) {
        try {
            validateInput();
            TradingPartner tp = buildPartner();
            saveTask.saveTradingPartner(this, manager, originalName, tp);
        } catch (ValidationException e) {
            messenger.showErrorMessage(this);
        }
    }

    /**
     * Disposes the view, drops the per-open state and then tells the callback; listener survives
     * reset, which is why it can still be notified here.
     */
    public void onCancel(EditTradingPartnerDialog dialog) {
        view.dispose();
        reset();
        listener.onClosed(this);
    }

    public void onDismissed() {
        // noop
    }

    /**
     * Only the key file path is filled in; the passphrase field keeps its current value.
     */
    public void onFileSelected(String file) {
        view.setKeyFile(file);
    }

    public void onFileCancelled() {
        // noop
    }

    public void onInfoDismissed() {
        // noop
    }

    public void onCompleted(TestTradingPartnerTask source, TradingPartner result) {
        // noop
    }

    public void onCancelled(TestTradingPartnerTask source) {

    }

    /**
     * After the view is disposed and the state cleared, the partner reported by the save task is
     * passed on to the callback.
     */
    public void onCompleted(SaveTradingPartnerTask source, TradingPartner partner) {
        view.dispose();
        reset();
        listener.onPartnerSaved(this, partner);
    }

    public void onCancelled(SaveTradingPartnerTask source) {

    }

    /**
     * Implementation
     */
    private void populateView() {
        // Key file, passphrase and proxy are set only for the matching provider types; otherwise
        // they keep the empty values and unticked check box left by clear and setProxies.
        view.setDialogTitle(partner.getName());
        view.setCompany(partner.getEmail());
        view.setName(partner.getCompany());
        view.setProtocol(partner.getProtocol());
        view.setHost(partner.getHost());
        // The port is set after the protocol, so if selecting the protocol applies a default port,
        // the partner's own port replaces it.
        view.setPort(partner.getPort());
        // Stored in milliseconds; the view shows whole seconds, so 45500 appears as 45.
        view.setTimeout(partner.getConnectionTimeout());
        view.setUser(partner.getUsername());
        view.setPassword(partner.getPassword());
        if (partner.getKeyProvider() instanceof FileKeyProvider) {
            FileKeyProvider fileKeyProvider = (FileKeyProvider) partner.getKeyProvider();
            view.setKeyFile(fileKeyProvider.getFile());
            view.setPassphrase(fileKeyProvider.getFilePassword());
        }
        if (partner.getHostKeyProvider() instanceof ServerKeyProvider) {
            ServerKeyProvider serverKeyProvider = (ServerKeyProvider) partner.getHostKeyProvider();
            view.setProxy(serverKeyProvider.getKeyAlias());
        }
        view.setFilter(partner.getFtpPostLoginCommand());
    }

    /**
     * Clears the view and the per-open fields; listener is kept for the callbacks that follow
     * reset.
     */
    public void reset() {
        view.clear();
        manager = null;
        originalName = null;
        partner = null;
    }

    private TradingPartner buildPartner() {
        // The name comes from the stored partner rather than the view, so this must run before
        // reset. A FileKeyProvider is built only for a non-empty key file path and a
        // ServerKeyProvider only when getProxy returns a value, which needs the check box ticked;
        // otherwise null is passed.
        return new TradingPartner(partner.getName(),
                view.getName(),
                view.getCompany(),
                view.getHost(),
                view.getPort(),
                view.getTimeout(),
                view.getProtocol(),
                view.getUser(),
                view.getPassword(),
                (view.getKeyFile().length() > 0) ? new FileKeyProvider(view.getKeyFile(), view.getPassphrase()) : null,
                (view.getProxy() != null) ? new ServerKeyProvider(view.getProxy()) : null,
                view.getFilter()
        );
    }

    /**
     * Validation consists of the single requireName check.
     */
    private void validateInput() throws ValidationException {
        requireName();
    }

    private void requireName() throws ValidationException {
        // Throws when the host field is empty; the exception carries no details, and both callers
        // respond by showing the messenger's error message.
        if (view.getHost().length() == 0) {
            throw new ValidationException(null);
        }
    }

}
