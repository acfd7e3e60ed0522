/*
 * Forwards every Swing action event to the dialog's onClone method. The event itself is ignored,
 * and the dialog is fixed at construction.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ActionDelegate implements ActionListener {

    final TradingPartnerDialog dialog;

    ActionDelegate(TradingPartnerDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        dialog.onClone();
    }

}
