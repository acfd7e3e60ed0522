/*
 * Sends each table selection change to the owning TradingPartnerTablePanel's onSelectionChanged,
 * so the panel can react whenever the selected rows change.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class PartnerSelectionListener implements ListSelectionListener {

    final TradingPartnerTablePanel owner;

    PartnerSelectionListener(TradingPartnerTablePanel owner) {
        this.owner = owner;
    }

    /**
     * getValueIsAdjusting is not checked, so onSelectionChanged also runs for the intermediate
     * events of a drag selection.
     */
    public void valueChanged(ListSelectionEvent e) {
        owner.onSelectionChanged();
    }
}
