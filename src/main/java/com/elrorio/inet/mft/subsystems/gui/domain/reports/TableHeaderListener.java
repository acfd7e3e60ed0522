/*
 * Sends each mouse click on the table header to the panel's onHeaderClick, together with the
 * event.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.reports;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class TableHeaderListener extends MouseAdapter {

    final ReportsPanel panel;

    TableHeaderListener(ReportsPanel panel) {
        this.panel = panel;
    }

    /**
     * Only clicks are overridden; presses and releases fall through to MouseAdapter's empty
     * defaults.
     */
    @Override
    public void mouseClicked(MouseEvent e) {
        panel.onHeaderClick(e);
    }
}
