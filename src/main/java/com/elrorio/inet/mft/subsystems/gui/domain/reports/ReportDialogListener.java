/*
 * Receives the OK and cancel outcomes of a ReportViewDialog, each call passing that dialog.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.reports;

public interface ReportDialogListener {

    void onOk(ReportViewDialog dialog);

    void onCancel(ReportViewDialog dialog);
}
