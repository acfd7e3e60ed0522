/*
 * Forwards each item state change from a selectable component to its owning dialog, which handles
 * the protocol change.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class ItemChangeListener implements ItemListener {

    final EditTradingPartnerDialog dialog;

    ItemChangeListener(EditTradingPartnerDialog adaptee) {
        dialog = adaptee;
    }

    public void itemStateChanged(ItemEvent e) {
        // The event details are ignored, so selecting and deselecting an item both trigger the
        // same dialog callback.
        dialog.onProtocolChanged();
    }
}
