package com.elrorio.inet.mft.subsystems.gui.domain.reports;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OkActionListener implements ActionListener {

    final ReportDialog2 reportDialog2;

    OkActionListener(ReportDialog2 reportDialog2) {
        this.reportDialog2 = reportDialog2;
    }

    public void actionPerformed(ActionEvent e) {
        reportDialog2.onOk();
    }
}
