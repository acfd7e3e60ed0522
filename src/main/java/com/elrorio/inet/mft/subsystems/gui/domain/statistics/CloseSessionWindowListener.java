/*
 * Treats closing the close session dialog's window like its Cancel button, by calling notifyCancel
 * on that dialog.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.statistics;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class CloseSessionWindowListener extends WindowAdapter {

    final CloseSessionDialog dialog;

    CloseSessionWindowListener(CloseSessionDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        dialog.notifyCancel();
    }
}
