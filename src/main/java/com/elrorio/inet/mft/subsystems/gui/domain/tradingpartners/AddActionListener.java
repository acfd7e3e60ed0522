/*
 * Connects an action event, such as a button click, to TradingPartnerDialog.onAdd, which passes
 * the dialog to its handler's onCopy.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Ignores the event's contents and keeps only the owner it was built with.
 */
class AddActionListener implements ActionListener {

    final TradingPartnerDialog owner;

    AddActionListener(TradingPartnerDialog owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        owner.onAdd();
    }
}
