/*
 * deleteReport receives the Report to delete; onDeleteDone takes no arguments.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.reports;

import com.elrorio.inet.mft.audit.reporting.Report;

public interface ReportDeleteListener {

    void deleteReport(Report report);

    void onDeleteDone();
}
