/*
 * Key listener that calls the panel's onEdit when a space character is typed; every other typed
 * character is ignored.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class TableKeyListener extends KeyAdapter {

    final TradingPartnerTablePanel panel;

    TableKeyListener(TradingPartnerTablePanel panel) {
        this.panel = panel;
    }

    @Override
    public void keyTyped(KeyEvent e) {
        if (e.getKeyChar() == ' ') panel.onEdit();
    }
}
