/*
 * Routes an OK button press to the close session dialog's notifyOk; the event object is unused.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.statistics;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OkButtonListener implements ActionListener {

    final CloseSessionDialog dialog;

    OkButtonListener(CloseSessionDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        dialog.notifyOk();
    }
}
