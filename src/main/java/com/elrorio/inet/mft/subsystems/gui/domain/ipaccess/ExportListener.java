/*
 * Turns any action event on the control it is attached to into a call to IPAccessView.onExport.
 * The event details are not read.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.ipaccess;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ExportListener implements ActionListener {

    final IPAccessView view;

    ExportListener(IPAccessView view) {
        this.view = view;
    }

    public void actionPerformed(ActionEvent e) {
        view.onExport();
    }
}
