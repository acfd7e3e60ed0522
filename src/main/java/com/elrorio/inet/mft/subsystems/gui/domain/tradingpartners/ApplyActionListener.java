package com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Sends each action event to the owning TradingPartnerTablePanel's onDelete, without reading the
 * event, so one listener object can serve one panel.
 */
class ApplyActionListener implements ActionListener {

    final TradingPartnerTablePanel owner;

    ApplyActionListener(TradingPartnerTablePanel owner) {
        this.owner = owner;
    }

    /**
     * Every action event, whatever its source or command, ends up as the same onDelete call.
     */
    public void actionPerformed(ActionEvent e) {
        owner.onDelete();
    }
}
