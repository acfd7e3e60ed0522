/*
 * Copies figures from a DomainStatistics object into the DomainStatisticsPanel setters. Starting
 * and refreshing both run the same full population, so every call rewrites every label. clear does
 * nothing, so the panel keeps its last values after the view closes.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.statistics;

import com.elrorio.inet.mft.DomainStatistics;
import com.elrorio.inet.mft.subsystems.gui.DomainState;
import com.elrorio.util.Parameters;

import java.awt.Component;

public class StatisticsPresenter {

    private final DomainStatisticsPanel view;

    public static StatisticsPresenter create(Component parent, DomainStatisticsPanel panel) {
        return new StatisticsPresenter(panel);
    }

    /**
     * The view must be non-null. Every populate call writes to it.
     */
    public StatisticsPresenter(DomainStatisticsPanel view) {
        Parameters.assertNotNull(view);
        this.view = view;
    }

    public void onStarted(DomainStatistics statistics) {
        populate(statistics);
    }

    /**
     * Left empty. The labels keep their last values.
     */
    public void clear() {
    }

    public void onRefreshed(DomainStatistics statistics) {
        populate(statistics);
    }

    private void populate(DomainStatistics statistics) {
        // The displayed state is derived from the whole statistics object by DomainState.stateFor,
        // not from a single field.
        this.view.setState(DomainState.stateFor(statistics));
        this.view.setStartDate(statistics.getStartDate());
        this.view.setStopDate(statistics.getStopDate());
        this.view.setCurrentTransfers(statistics.getTotalSessions());
        this.view.setTotalSessions(statistics.getCurrentSessions());
        this.view.setCurrentSessions(statistics.getCurrentTransfers());
        // The file count is passed first and the byte total second, matching the setter's
        // parameter order.
        this.view.setFilesUploaded(statistics.getFilesUploaded(), statistics.getBytesUploaded());
        this.view.setFilesDownloaded(statistics.getFilesDownloaded(), statistics.getBytesDownloaded());
        this.view.setUploadsQuota(statistics.getUploadsQuota(), statistics.getCurrentUploadedBytes());
        this.view.setDownloadsQuota(statistics.getDownloadsQuota(), statistics.getCurrentDownloadedBytes());
        this.view.setTransfersQuota(statistics.getTransfersQuota(), statistics.getCurrentTransferredBytes());
    }
}
