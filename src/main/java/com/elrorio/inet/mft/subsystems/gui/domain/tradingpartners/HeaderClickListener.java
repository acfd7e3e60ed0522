/*
 * Mouse listener that hands every click, whatever the button or click count, with its event to the
 * panel's onHeaderClicked.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class HeaderClickListener extends MouseAdapter {

    final TradingPartnerTablePanel panel;

    HeaderClickListener(TradingPartnerTablePanel panel) {
        this.panel = panel;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        panel.onHeaderClicked(e);
    }
}
