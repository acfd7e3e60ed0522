/*
 * Sends each action event to the owning TradingPartnerTablePanel's onAdd; the event's command and
 * source are never read.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class HideActionListener implements ActionListener {

    final TradingPartnerTablePanel owner;

    HideActionListener(TradingPartnerTablePanel owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        owner.onAdd();
    }
}
