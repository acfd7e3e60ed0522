/*
 * Action listener whose action events each call the dialog's onConfirm, not onSave; the event
 * object itself is dropped.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TestButtonListener implements ActionListener {

    final EditTradingPartnerDialog dialog;

    TestButtonListener(EditTradingPartnerDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        dialog.onConfirm();
    }
}
