/*
 * Turns any action event on the control it is attached to into a call to IPAccessView.onImport.
 * The event details are not read.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.ipaccess;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ImportListener implements ActionListener {

    final IPAccessView view;

    ImportListener(IPAccessView view) {
        this.view = view;
    }

    public void actionPerformed(ActionEvent e) {
        view.onImport();
    }
}
