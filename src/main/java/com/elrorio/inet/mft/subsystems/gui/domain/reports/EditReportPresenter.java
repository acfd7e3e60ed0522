/*
 * Receives the OK and cancel outcomes of an EditReportDialog, each call passing that dialog.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.reports;

public interface EditReportPresenter {

    void onOk(EditReportDialog dialog);

    void onCancel(EditReportDialog dialog);
}
