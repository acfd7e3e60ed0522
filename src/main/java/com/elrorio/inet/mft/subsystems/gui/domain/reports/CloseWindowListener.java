package com.elrorio.inet.mft.subsystems.gui.domain.reports;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class CloseWindowListener extends WindowAdapter {

    final ReportDialog2 reportDialog2;

    CloseWindowListener(ReportDialog2 reportDialog2) {
        this.reportDialog2 = reportDialog2;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        reportDialog2.onCancel();
    }
}
