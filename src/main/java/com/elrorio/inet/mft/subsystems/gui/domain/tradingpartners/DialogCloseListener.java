/*
 * Treats a window closing request like Cancel by calling the dialog's onCancel; because the dialog
 * uses DO_NOTHING_ON_CLOSE, closing goes through onCancel instead of hiding the window directly.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class DialogCloseListener extends WindowAdapter {

    final EditTradingPartnerDialog dialog;

    DialogCloseListener(EditTradingPartnerDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        dialog.onCancel();
    }
}
