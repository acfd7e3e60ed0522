package com.elrorio.inet.mft.subsystems.gui.operation;

import com.elrorio.inet.mft.TradingPartner;
import com.elrorio.inet.mft.subsystems.gui.ManagerErrorDialog;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.util.Parameters;
import com.elrorio.util.gui.background.BackgroundTask;
import com.elrorio.util.gui.background.BackgroundTaskView;
import com.elrorio.util.gui.background.swing.BusyDialog;
import com.elrorio.util.gui.error.swing.DetailedErrorDialog;

import java.awt.Component;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Stores a trading partner of a domain and hands it to a TradingPartnerListener.
 * A failure is shown in an error dialog; closing it reports a cancellation.
 */
public class SaveTradingPartnerTask extends BackgroundTask implements DetailedErrorDialog.Listener {

    private final ManagerErrorDialog errorDialog;
    private final AtomicReference<TradingPartner> partner;

    private TradingPartnerListener listener;
    private Manager manager;
    private String domainName;

    public static SaveTradingPartnerTask create(Component parent) {
        return new SaveTradingPartnerTask(new BusyDialog(parent), new ManagerErrorDialog(parent));
    }

    public SaveTradingPartnerTask(BackgroundTaskView view, ManagerErrorDialog errorDialog) {
        super(view);
        Parameters.assertNotNull(errorDialog);
        this.errorDialog = errorDialog;
        partner = new AtomicReference<TradingPartner>();
    }

    public void saveTradingPartner(TradingPartnerListener listener, Manager manager, String domainName, TradingPartner partner) {
        Parameters.assertNotNull(listener);
        this.listener = listener;
        Parameters.assertNotNull(manager);
        this.manager = manager;
        Parameters.assertNotNull(domainName);
        this.domainName = domainName;
        Parameters.assertNotNull(partner);
        this.partner.set(partner);
        start();
    }

    public void onClose(DetailedErrorDialog dialog) {
        errorDialog.hide();
        partner.set(null);
        listener.onCancelled(this);
    }

    @Override
    protected void run() throws Exception {
        manager.storeTradingPartner(domainName, partner.get());
    }

    @Override
    protected void taskCompleted() {
        listener.onCompleted(this, partner.getAndSet(null));
    }

    @Override
    protected void taskCancelled() {
        listener.onCancelled(this);
    }

    @Override
    protected void taskError(Exception exception) {
        errorDialog.showError(exception);
        errorDialog.show(this);
    }
}
