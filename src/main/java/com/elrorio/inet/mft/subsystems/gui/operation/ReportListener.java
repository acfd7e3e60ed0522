/*
 * Receives a StoreReportTask's outcome: the stored Report, or a cancellation.
 */
package com.elrorio.inet.mft.subsystems.gui.operation;

import com.elrorio.inet.mft.audit.reporting.Report;

public interface ReportListener {
    void onCompleted(StoreReportTask task, Report report);

    void onCancelled(StoreReportTask task);
}
