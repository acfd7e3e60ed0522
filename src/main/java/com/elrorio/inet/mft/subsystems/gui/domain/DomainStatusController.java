/*
 * Drives the status dialog for one domain. create builds the dialog, its three tabs and the four
 * lifecycle tasks. open fills the tabs and shows the modal dialog, and refresh passes later
 * statistics for that domain to the tabs. The dialog forwards its button and close events to the
 * lifecycle methods here, which run a task with the stored manager and domain name. Task results
 * return through the callbacks, which update the dialog's title and buttons and hand the
 * statistics to the listener. Manager and domain name are set by open and cleared by onOpen.
 */
package com.elrorio.inet.mft.subsystems.gui.domain;

import com.elrorio.inet.mft.DomainStatistics;
import com.elrorio.inet.mft.subsystems.gui.DomainState;
import com.elrorio.inet.mft.subsystems.gui.MarkedTextBuffer;
import com.elrorio.inet.mft.subsystems.gui.domain.logging.LogSettingsPanel;
import com.elrorio.inet.mft.subsystems.gui.domain.logging.LogViewerBinder;
import com.elrorio.inet.mft.subsystems.gui.domain.statistics.ConnectionStatisticsPanel;
import com.elrorio.inet.mft.subsystems.gui.domain.statistics.ConnectionStatisticsPresenter;
import com.elrorio.inet.mft.subsystems.gui.domain.statistics.DomainStatisticsPanel;
import com.elrorio.inet.mft.subsystems.gui.domain.statistics.StatisticsPresenter;
import com.elrorio.inet.mft.subsystems.gui.operation.DomainResumeTask;
import com.elrorio.inet.mft.subsystems.gui.operation.DomainStatisticsCallback;
import com.elrorio.inet.mft.subsystems.gui.operation.DomainStatisticsListener;
import com.elrorio.inet.mft.subsystems.gui.operation.DomainStatisticsLoadListener;
import com.elrorio.inet.mft.subsystems.gui.operation.DomainStatisticsUpdateListener;
import com.elrorio.inet.mft.subsystems.gui.operation.PauseDomainTask;
import com.elrorio.inet.mft.subsystems.gui.operation.StartDomainTask;
import com.elrorio.inet.mft.subsystems.gui.operation.StopDomainTask;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.util.Parameters;

import java.awt.Component;
import java.util.Map;

import javax.swing.JDialog;

public class DomainStatusController
        implements DomainLifecycleListener,
        DomainStatisticsCallback,
        DomainStatisticsUpdateListener,
        DomainStatisticsListener,
        DomainStatisticsLoadListener {

    private final DomainStatusDialog dialog;
    private final StatisticsPresenter statisticsTab;
    private final ConnectionStatisticsPresenter statisticsPanel;
    private final LogViewerBinder loggingPanel;
    private final StartDomainTask startOperation;
    private final StopDomainTask stopOperation;
    private final PauseDomainTask pauseOperation;
    private final DomainResumeTask resumeOperation;

    /**
     * Set by open; each completed task result is passed on to it.
     */
    private StatisticsListener2 listener;
    private Manager manager;
    /**
     * Key refresh uses to pick this domain out of the statistics map, and the name shown in the
     * title; null before open and after onOpen.
     */
    private String domainName;

    /**
     * Tabs are added in the order statistics, connections, logging, which is their order in the
     * tab pane; the presenters get the underlying JDialog, and the four tasks get the parent
     * component.
     */
    public static DomainStatusController create(Component parent) {
        DomainStatusDialog dialog = new DomainStatusDialog(parent);
        JDialog dialog1 = dialog.getDialog();

        DomainStatisticsPanel statisticsTab = new DomainStatisticsPanel();
        dialog.addTab(statisticsTab);

        ConnectionStatisticsPanel statisticsPanel = new ConnectionStatisticsPanel();
        dialog.addTab(statisticsPanel);

        LogSettingsPanel loggingPanel = new LogSettingsPanel();
        dialog.addTab(loggingPanel);

        StatisticsPresenter statisticsTab1 = StatisticsPresenter.create(dialog1, statisticsTab);
        ConnectionStatisticsPresenter statisticsPanel1 = ConnectionStatisticsPresenter.create(dialog1, statisticsPanel);
        LogViewerBinder loggingPanel1 = new LogViewerBinder(loggingPanel);

        return new DomainStatusController(
                dialog,
                statisticsTab1,
                statisticsPanel1,
                loggingPanel1,
                StartDomainTask.create(parent),
                StopDomainTask.create(parent),
                PauseDomainTask.create(parent),
                DomainResumeTask.create(parent));
    }

    public DomainStatusController(
            DomainStatusDialog dialog,
            StatisticsPresenter statisticsTab,
            ConnectionStatisticsPresenter statisticsPanel,
            LogViewerBinder loggingPanel,
            StartDomainTask startOperation,
            StopDomainTask stopOperation,
            PauseDomainTask pauseOperation,
            DomainResumeTask resumeOperation) {
        Parameters.assertNotNull(dialog);
        this.dialog = dialog;
        Parameters.assertNotNull(statisticsTab);
        this.statisticsTab = statisticsTab;
        Parameters.assertNotNull(statisticsPanel);
        this.statisticsPanel = statisticsPanel;
        Parameters.assertNotNull(loggingPanel);
        this.loggingPanel = loggingPanel;
        Parameters.assertNotNull(startOperation);
        this.startOperation = startOperation;
        Parameters.assertNotNull(stopOperation);
        this.stopOperation = stopOperation;
        Parameters.assertNotNull(pauseOperation);
        this.pauseOperation = pauseOperation;
        Parameters.assertNotNull(resumeOperation);
        this.resumeOperation = resumeOperation;
    }

    /**
     * Only listener, manager and domainName are checked; statistics and textBuffer go straight to
     * the tabs. show comes last because the modal dialog blocks in setVisible until it is
     * disposed, so the tabs must already hold the initial statistics and log buffer. The buttons
     * stay disabled here and follow the domain state only after the first refresh or task result.
     */
    public void open(StatisticsListener2 listener,
                     Manager manager, String domainName, DomainStatistics statistics, MarkedTextBuffer textBuffer) {
        Parameters.assertNotNull(listener);
        this.listener = listener;
        Parameters.assertNotNull(manager);
        this.manager = manager;
        Parameters.assertNotNull(domainName);
        this.domainName = domainName;
        statisticsTab.onStarted(statistics);
        statisticsPanel.open(manager, domainName, statistics);
        loggingPanel.attach(textBuffer);
        dialog.show(this);
    }

    /**
     * Other domains are ignored: with a map holding "a" and "b" and domainName "b", only b's
     * statistics reach the tabs; if "b" is missing, nothing changes, not even the title or
     * buttons.
     */
    public void refresh(Map<String, DomainStatistics> statistics) {
        DomainStatistics statistics1 = statistics.get(domainName);
        if (statistics1 == null) return;
        statisticsTab.onRefreshed(statistics1);
        statisticsPanel.update(statistics1);
        loggingPanel.refreshIfNeeded();
        dialog.updateState(domainName, DomainState.stateFor(statistics1));
    }

    /**
     * Reached from the dialog's onClose: disposing the dialog ends the blocking show in open, then
     * the tabs are emptied, the log buffer detached and manager and domain name dropped before a
     * garbage collection is requested.
     */
    public void onOpen(DomainStatusDialog source) {
        dialog.close();
        statisticsTab.clear();
        statisticsPanel.close();
        loggingPanel.detach();
        manager = null;
        domainName = null;
        System.gc();
    }

    /**
     * Reached from the dialog's onStart; hands this controller to the start task as callback, with
     * the stored manager and domain name.
     */
    public void onClose(DomainStatusDialog source) {
        startOperation.execute(this, manager, domainName);
    }

    /**
     * Reached from the dialog's onStop; launches the stop task with this controller as callback.
     */
    public void onRefresh(DomainStatusDialog source) {
        stopOperation.launch(this, manager, domainName);
    }

    /**
     * Reached from the dialog's onPause; runs the pause task.
     */
    public void onSave(DomainStatusDialog source) {
        pauseOperation.execute(this, manager, domainName);
    }

    /**
     * Reached from the dialog's onResume; launches the resume task.
     */
    public void onReset(DomainStatusDialog source) {
        resumeOperation.launch(this, manager, domainName);
    }

    /**
     * Title and buttons follow the state of the reported statistics: a RUNNING result enables stop
     * and pause and disables start and resume.
     */
    public void onCompleted(StartDomainTask source, DomainStatistics result) {
        dialog.updateState(domainName, DomainState.stateFor(result));
        listener.onStatisticsChanged(result);
    }

    /**
     * A cancelled start changes nothing: the title, buttons and listener keep their last state.
     */
    public void onCancelled(StartDomainTask source) {

    }

    /**
     * Same handling as a start result, for statistics the stop task reports.
     */
    public void statisticsUpdated(StopDomainTask source, DomainStatistics statistics) {
        dialog.updateState(domainName, DomainState.stateFor(statistics));
        listener.onStatisticsChanged(statistics);
    }

    public void statisticsUpdateCancelled(StopDomainTask source) {

    }

    /**
     * Same handling for the pause task's result.
     */
    public void onCompleted(PauseDomainTask source, DomainStatistics result) {
        dialog.updateState(domainName, DomainState.stateFor(result));
        listener.onStatisticsChanged(result);
    }

    public void onCancelled(PauseDomainTask source) {

    }

    /**
     * Same handling for statistics loaded by the resume task.
     */
    public void statisticsLoaded(DomainResumeTask source, DomainStatistics statistics) {
        dialog.updateState(domainName, DomainState.stateFor(statistics));
        listener.onStatisticsChanged(statistics);
    }

    public void statisticsCancelled(DomainResumeTask source) {

    }

}
