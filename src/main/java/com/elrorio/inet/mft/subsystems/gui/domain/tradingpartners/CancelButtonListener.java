/*
 * Forwards every action event to the edit dialog's onCancel, which hands the dialog to its
 * listener's onCancel; the event itself is ignored.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CancelButtonListener implements ActionListener {

    final EditTradingPartnerDialog dialog;

    CancelButtonListener(EditTradingPartnerDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        dialog.onCancel();
    }
}
