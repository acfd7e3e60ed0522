/*
 * Mouse listener that calls the panel's onEdit on a left-button double click only; a click count
 * of 1 or 3, or another button, is ignored.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import javax.swing.SwingUtilities;

class TableMouseListener extends MouseAdapter {

    final TradingPartnerTablePanel panel;

    TableMouseListener(TradingPartnerTablePanel panel) {
        this.panel = panel;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        if (e.getClickCount() == 2 && SwingUtilities.isLeftMouseButton(e)) panel.onEdit();
    }
}
