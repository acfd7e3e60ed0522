/*
 * Callbacks from an EditReportController, fired when a Report has been edited or when the edit is
 * cancelled.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.reports;

import com.elrorio.inet.mft.audit.reporting.Report;

public interface EditListener {

    void reportEdited(EditReportController controller, Report report);

    void editCancelled(EditReportController controller);
}
