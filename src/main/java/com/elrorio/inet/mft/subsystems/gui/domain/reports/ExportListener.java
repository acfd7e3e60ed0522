/*
 * reportCreated passes the controller and the Report; creationCancelled passes only the
 * controller.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.reports;

import com.elrorio.inet.mft.audit.reporting.Report;

public interface ExportListener {

    void reportCreated(CreateReportController controller, Report report);

    void creationCancelled(CreateReportController controller);
}
