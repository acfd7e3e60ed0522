/*
 * Treats a window close request as a cancel: windowClosing calls the dialog's onCancel, and the
 * other WindowAdapter callbacks stay inherited no-ops.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.services;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class DialogWindowCloseListener extends WindowAdapter {

    final TabbedListDialog th;

    DialogWindowCloseListener(TabbedListDialog th_) {
        th = th_;
    }

    @Override
    public void windowClosing(WindowEvent windowevent) {
        th.onCancel();
    }
}
