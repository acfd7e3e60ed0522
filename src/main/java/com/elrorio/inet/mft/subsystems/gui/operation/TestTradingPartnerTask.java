/*
 * Asks the Manager to test a TradingPartner while a busy view is shown, then hands the same
 * partner to a TradingPartnerCallback. execute stores the callback, Manager and partner and calls
 * start. run performs the test, and taskCompleted takes the partner out of its holder and passes
 * it on. Failures are shown in a GenericErrorDialog rather than a ManagerErrorDialog. Closing that
 * dialog clears the partner and reports a cancellation.
 */
package com.elrorio.inet.mft.subsystems.gui.operation;

import com.elrorio.inet.mft.TradingPartner;
import com.elrorio.inet.mft.subsystems.gui.GenericErrorDialog;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.util.gui.background.BackgroundTask;
import com.elrorio.util.gui.background.BackgroundTaskView;
import com.elrorio.util.gui.background.swing.BusyDialog;
import com.elrorio.util.gui.error.swing.DetailedErrorDialog;

import java.awt.Component;
import java.util.concurrent.atomic.AtomicReference;

import static com.elrorio.util.Parameters.assertNotNull;

public class TestTradingPartnerTask extends BackgroundTask implements DetailedErrorDialog.Listener {

    private final GenericErrorDialog errorDialog;
    /**
     * Carries the partner from execute to run and taskCompleted; getAndSet(null) clears it as the
     * callback receives it.
     */
    private final AtomicReference<TradingPartner> pendingPartner;

    private TradingPartnerCallback listener;
    private Manager manager;

    /**
     * Builds the task with a BusyDialog and a GenericErrorDialog, both attached to the given
     * parent component.
     */
    public static TestTradingPartnerTask create(Component parentView) {
        return new TestTradingPartnerTask(new BusyDialog(parentView), new GenericErrorDialog(parentView));
    }

    public TestTradingPartnerTask(BackgroundTaskView backgroundTaskView, GenericErrorDialog errorDialog) {
        super(backgroundTaskView);

        assertNotNull(errorDialog);
        this.errorDialog = errorDialog;

        pendingPartner = new AtomicReference<TradingPartner>();
    }

    public void execute(TradingPartnerCallback listener, Manager manager, TradingPartner partner) {
        assertNotNull(listener);
        this.listener = listener;
        assertNotNull(manager);
        this.manager = manager;
        assertNotNull(partner);
        pendingPartner.set(partner);

        start();
    }

    public void onClose(DetailedErrorDialog errorDialog) {
        this.errorDialog.hide();
        pendingPartner.set(null);
        listener.onCancelled(this);
    }

    @Override
    protected void run() throws Exception {
        manager.testTradingPartner(pendingPartner.get());
    }

    @Override
    protected void taskCompleted() {
        listener.onCompleted(this, pendingPartner.getAndSet(null));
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
