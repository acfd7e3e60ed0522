/*
 * Reports a DeleteReportTask's end: cancelled, or completed with a Report.
 */
package com.elrorio.inet.mft.subsystems.gui.operation;

import com.elrorio.inet.mft.audit.reporting.Report;

public interface ReportCallback {

    void onCancelled(DeleteReportTask task);
    void onCompleted(DeleteReportTask task, Report report);
}
