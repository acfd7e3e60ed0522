/*
 * Stores a trading partner under a domain through a Manager and returns the same partner object to
 * a TradingPartnerListener. saveTradingPartner checks the listener, manager and domain name and
 * keeps them in fields, puts the partner in the inherited value, then calls start(). run() passes
 * domain and partner to storeTradingPartner. ManagerValueTask then hands the partner to
 * completed() and clears value, or, once a failure's dialog is closed, clears it and calls
 * cancelled().
 */
package com.elrorio.inet.mft.subsystems.gui.operation;

import com.elrorio.inet.mft.TradingPartner;
import com.elrorio.inet.mft.subsystems.gui.ManagerErrorDialog;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.util.Parameters;
import com.elrorio.util.gui.background.BackgroundTaskView;
import com.elrorio.util.gui.background.swing.BusyDialog;

import java.awt.Component;

/**
 * Stores a trading partner of a domain and hands it to a TradingPartnerListener.
 * A failure is shown in an error dialog; closing it reports a cancellation.
 */
public class SaveTradingPartnerTask extends ManagerValueTask<TradingPartner> {

    private TradingPartnerListener listener;
    private Manager manager;
    private String domainName;

    public static SaveTradingPartnerTask create(Component parent) {
        return new SaveTradingPartnerTask(new BusyDialog(parent), new ManagerErrorDialog(parent));
    }

    public SaveTradingPartnerTask(BackgroundTaskView view, ManagerErrorDialog errorDialog) {
        super(view, errorDialog);
    }

    public void saveTradingPartner(TradingPartnerListener listener, Manager manager, String domainName, TradingPartner partner) {
        Parameters.assertNotNull(listener);
        this.listener = listener;
        Parameters.assertNotNull(manager);
        this.manager = manager;
        Parameters.assertNotNull(domainName);
        this.domainName = domainName;
        Parameters.assertNotNull(partner);
        value.set(partner);
        start();
    }

    @Override
    protected void run() throws Exception {
        // Any result of storeTradingPartner is not used; the listener gets the partner that was
        // passed in.
        manager.storeTradingPartner(domainName, value.get());
    }

    @Override
    protected void completed(TradingPartner partner) {
        listener.onCompleted(this, partner);
    }

    @Override
    protected void cancelled() {
        listener.onCancelled(this);
    }
}
