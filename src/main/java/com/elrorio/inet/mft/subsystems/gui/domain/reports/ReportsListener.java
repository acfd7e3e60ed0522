package com.elrorio.inet.mft.subsystems.gui.domain.reports;

import com.elrorio.inet.mft.audit.reporting.Report;

/**
 * Reload and export take no arguments; edit, view, copy and delete-request each receive the chosen
 * Report.
 */
public interface ReportsListener {

    void reloadReports();

    void exportReport();

    void editReport(Report report);

    void viewReport(Report report);

    void copyReport(Report report);

    void requestDelete(Report report);
}
