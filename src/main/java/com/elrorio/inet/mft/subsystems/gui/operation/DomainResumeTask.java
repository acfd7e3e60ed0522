/*
 * Resumes one domain through a Manager and then reloads that domain's statistics for a
 * DomainStatisticsLoadListener. create builds it with a BusyDialog and a ManagerErrorDialog on the
 * given owner; launch stores the listener, manager and domain name and calls start. The statistics
 * travel from run to taskCompleted through an AtomicReference. Errors are shown in the dialog, and
 * closing it reports statisticsCancelled, the same call taskCancelled makes.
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

public class DomainResumeTask extends BackgroundTask implements DetailedErrorDialog.Listener {
    private final ManagerErrorDialog dialog;
    private final AtomicReference<DomainStatistics> statistics;
    private DomainStatisticsLoadListener listener;
    private Manager manager;
    private String domainName;


    public static DomainResumeTask create(Component owner) {
        return new DomainResumeTask(new BusyDialog(owner), new ManagerErrorDialog(owner));
    }
    
    public DomainResumeTask(BackgroundTaskView view, ManagerErrorDialog dialog) {
        super(view);
        Parameters.assertNotNull(dialog);
        this.dialog = dialog;
        statistics = new AtomicReference<DomainStatistics>();
    }


    public void launch(DomainStatisticsLoadListener listener, Manager manager, String domainName) {
        Parameters.assertNotNull(listener);
        this.listener = listener;

        Parameters.assertNotNull(manager);
        this.manager = manager;

        Parameters.assertNotNull(domainName);
        this.domainName = domainName;

        start();
    }


    /**
     * Hides the error dialog, drops any stored statistics and reports the failed resume to the
     * listener as cancelled.
     */
    public void onClose(DetailedErrorDialog dialog) {
        this.dialog.hide();
        statistics.set(null);
        listener.statisticsCancelled(this);
    }


    /**
     * Statistics are fetched only after resumeDomain returns; if resumeDomain throws, no
     * statistics are fetched and the reference stays empty.
     */
    protected void run() throws Exception {
        manager.resumeDomain(domainName);
        statistics.set(manager.getDomainStatistics(domainName));
    }


    protected void taskCompleted() {
        // Passes the stored statistics to the listener and clears the reference, so a finished
        // task holds no data.
        listener.statisticsLoaded(this, statistics.getAndSet(null));
    }


    protected void taskCancelled() {
        listener.statisticsCancelled(this);
    }


    protected void taskError(Exception e) {
        dialog.showError(e);
        dialog.show(this);
    }

}
