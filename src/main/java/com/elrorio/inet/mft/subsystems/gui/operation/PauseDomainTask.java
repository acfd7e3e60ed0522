/*
 * Pauses one named domain through the Manager, then reads that domain's statistics and hands them
 * to a DomainStatisticsListener. execute stores the listener, Manager and domain name and calls
 * start. run does the pause and the read, and taskCompleted passes the statistics on and clears
 * them. A failure opens the ManagerErrorDialog with this task as its listener, and closing it
 * reports a cancellation.
 */
package com.elrorio.inet.mft.subsystems.gui.operation;

import com.elrorio.inet.mft.DomainStatistics;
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
 * Encapsulates the tasks relating to pausing an individual domain on an MFT
 * Server through the management interface.
 */
public class PauseDomainTask extends BackgroundTask implements DetailedErrorDialog.Listener {
    private final ManagerErrorDialog errorDialog;
    /**
     * Empty until run fills it. taskCompleted takes the value out with getAndSet(null), and
     * closing the error dialog clears it.
     */
    private final AtomicReference<DomainStatistics> statistics;

    private DomainStatisticsListener listener;
    private Manager manager;
    private String domainName;

    public static PauseDomainTask create(Component parentView) {
        return new PauseDomainTask(new BusyDialog(parentView), new ManagerErrorDialog(parentView));
    }

    public PauseDomainTask(BackgroundTaskView backgroundTaskView, ManagerErrorDialog errorDialog) {
        super(backgroundTaskView);

        Parameters.assertNotNull(errorDialog);
        this.errorDialog = errorDialog;

        statistics = new AtomicReference<DomainStatistics>();
    }

    public void execute(DomainStatisticsListener listener, Manager manager, String domainName) {
        Parameters.assertNotNull(listener);
        this.listener = listener;
        Parameters.assertNotNull(manager);
        this.manager = manager;
        Parameters.assertNotNull(domainName);
        this.domainName = domainName;

        start();
    }

    public void onClose(DetailedErrorDialog errorDialog) {
        this.errorDialog.hide();
        // Discards any statistics left from the attempt before reporting the cancellation.
        statistics.set(null);

        listener.onCancelled(this);
    }

    @Override
    protected void run() throws Exception {
        // Statistics are read after the pause call so they reflect the domain's state once paused;
        // if pauseDomain throws, no statistics are fetched.
        manager.pauseDomain(domainName);
        statistics.set(manager.getDomainStatistics(domainName));
    }

    @Override
    protected void taskCompleted() {
        listener.onCompleted( this, statistics.getAndSet(null) );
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
