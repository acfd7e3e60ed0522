package com.elrorio.inet.mft.subsystems.gui.domain.reports;

public interface EditReportPresenter {

    void onOk(ReportDialog2 dialog);

    void onCancel(ReportDialog2 dialog);
}
