/*
 * Connects a button's action event to TradingPartnerDialog.onDelete, which passes the dialog to
 * its handler's onEdit; bindListeners registers it on okButton.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DeleteActionListener implements ActionListener {

    final TradingPartnerDialog owner;

    DeleteActionListener(TradingPartnerDialog owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        owner.onDelete();
    }
}
