/*
 * launch checks and stores the callback, manager, service name and partner, then calls start. run
 * deletes by the partner's name only, and taskCompleted hands back the whole TradingPartner object
 * that launch received. The partner is held in an AtomicReference from launch until taskCompleted
 * or onClose clears it. A failure is shown in a ManagerErrorDialog whose closing reports
 * cancelled, the same call taskCancelled makes.
 */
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
 * Deletes one trading partner from a service through the Manager. It reports the removed partner,
 * or a cancellation, to a TradingPartnerDeleteCallback.
 */
public class TradingPartnerDeleteTask extends BackgroundTask implements DetailedErrorDialog.Listener {
    private final ManagerErrorDialog dialog;
    /**
     * Keeps the full partner, not just its name, so the callback can be given the object that was
     * removed.
     */
    private final AtomicReference<TradingPartner> selectedPartner;
    private TradingPartnerDeleteCallback listener;
    private Manager manager;
    private String serviceName;


    public static TradingPartnerDeleteTask create(Component owner) {
        return new TradingPartnerDeleteTask(new BusyDialog(owner), new ManagerErrorDialog(owner));
    }

    public TradingPartnerDeleteTask(BackgroundTaskView view, ManagerErrorDialog dialog) {
        super(view);

        Parameters.assertNotNull(dialog);
        this.dialog = dialog;
        selectedPartner = new AtomicReference<TradingPartner>();
    }


    /**
     * All four arguments are checked before start, so run can rely on a stored partner and service
     * name.
     */
    public void launch(TradingPartnerDeleteCallback partnerCallback, Manager manager, String serviceName, TradingPartner seletcedPartner) {
        Parameters.assertNotNull(partnerCallback);
        listener = partnerCallback;

        Parameters.assertNotNull(manager);
        this.manager = manager;

        Parameters.assertNotNull(serviceName);
        this.serviceName = serviceName;

        Parameters.assertNotNull(seletcedPartner);
        selectedPartner.set(seletcedPartner);

        start();
    }


    /**
     * An error is closed out as a cancellation: the dialog is hidden, the partner dropped, and
     * cancelled reported.
     */
    public void onClose(DetailedErrorDialog dialog) {
        this.dialog.hide();
        selectedPartner.set(null);
        listener.cancelled(this);
    }


    protected void run() throws Exception {
        // Only the name goes to the Manager; the rest of the TradingPartner is kept for the
        // callback.
        manager.deleteTradingPartner(serviceName, selectedPartner.get().getName());
    }


    protected void taskCompleted() {
        // getAndSet(null) passes the partner and clears the reference in one step, so the task
        // holds nothing afterwards.
        listener.completed(this, selectedPartner.getAndSet(null));
    }


    protected void taskCancelled() {
        listener.cancelled(this);
    }


    protected void taskError(Exception e) {
        dialog.showError(e);
        dialog.show(this);
    }

}
