/*
 * Passes every mouse click on the component it is attached to, with its event, to
 * ThemeListPanel.onHeaderClick.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.urlbranding;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class HeaderMouseListener extends MouseAdapter {

    final ThemeListPanel panel;

    HeaderMouseListener(ThemeListPanel panel) {
        this.panel = panel;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        panel.onHeaderClick(e);
    }
}
