/*
 * Connects protocolCombo's item events to TradingPartnerDialog.onProtocolChanged, which refreshes
 * the port and comment state for the newly selected protocol.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class PartnerTypeItemListener implements ItemListener {

    final TradingPartnerDialog owner;

    PartnerTypeItemListener(TradingPartnerDialog owner) {
        this.owner = owner;
    }

    /**
     * JComboBox fires one DESELECTED and one SELECTED event per change, so onProtocolChanged runs
     * twice for each new selection.
     */
    public void itemStateChanged(ItemEvent e) {
        owner.onProtocolChanged();
    }
}
