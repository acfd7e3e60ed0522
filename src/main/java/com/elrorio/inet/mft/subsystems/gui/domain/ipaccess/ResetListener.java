/*
 * Turns any action event on the control it is attached to into a call to IPAccessView.onReset. The
 * event details are not read.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.ipaccess;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ResetListener implements ActionListener {

    final IPAccessView view;

    ResetListener(IPAccessView view) {
        this.view = view;
    }

    public void actionPerformed(ActionEvent e) {
        view.onReset();
    }
}
