/*
 * Stops one domain through a Manager and then reads that domain's statistics for a
 * DomainStatisticsUpdateListener. launch stores the listener, the manager and the domain name,
 * then calls start. run does the stop and the read, keeping the statistics in an atomic slot until
 * taskCompleted hands them to statisticsUpdated. Cancellation, and closing the error dialog opened
 * by taskError, both call statisticsUpdateCancelled.
 */
package com.elrorio.inet.mft.subsystems.gui.operation;

import com.elrorio.inet.mft.DomainStatistics;
import com.elrorio.inet.mft.subsystems.gui.ManagerErrorDialog;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.util.gui.background.BackgroundTask;
import com.elrorio.util.gui.background.BackgroundTaskView;
import com.elrorio.util.gui.background.swing.BusyDialog;
import com.elrorio.util.gui.error.swing.DetailedErrorDialog;

import java.awt.Component;
import java.util.concurrent.atomic.AtomicReference;

import static com.elrorio.util.Parameters.assertNotNull;

public class StopDomainTask extends BackgroundTask implements DetailedErrorDialog.Listener {
    private final ManagerErrorDialog errorReporter;
    /**
     * Holds the statistics read after the stop, from run until taskCompleted takes them.
     */
    private final AtomicReference<DomainStatistics> statistics;

    private DomainStatisticsUpdateListener listener;
    private Manager manager;
    private String domainName;

    public static StopDomainTask create(Component parent) {
        return new StopDomainTask(new BusyDialog(parent), new ManagerErrorDialog(parent));
    }

    public StopDomainTask(BackgroundTaskView view, ManagerErrorDialog errorReporter) {
        super(view);
        assertNotNull(errorReporter);
        this.errorReporter = errorReporter;
        this.statistics = new AtomicReference<DomainStatistics>();
    }

    public void launch(DomainStatisticsUpdateListener listener, Manager manager,
                       String domainName) {

        assertNotNull(listener);
        this.listener = listener;

        assertNotNull(manager);
        this.manager = manager;

        assertNotNull(domainName);
        this.domainName = domainName;

        start();
    }

    public void onClose(DetailedErrorDialog source) {
        errorReporter.hide();

        statistics.set(null);
        listener.statisticsUpdateCancelled(this);
    }

    @Override
    protected void run() throws Exception {
        // The stop comes first, so the statistics are read only after stopDomain has returned. If
        // the stop throws, no statistics are read.
        manager.stopDomain(domainName);
        statistics.set(manager.getDomainStatistics(domainName));
    }

    @Override
    protected void taskCompleted() {
        // getAndSet(null) delivers and clears the statistics in one step.
        listener.statisticsUpdated(this, statistics.getAndSet(null));
    }

    @Override
    protected void taskCancelled() {
        listener.statisticsUpdateCancelled(this);
    }

    @Override
    protected void taskError(Exception exception) {
        errorReporter.showError(exception);
        errorReporter.show(this);
    }

}
