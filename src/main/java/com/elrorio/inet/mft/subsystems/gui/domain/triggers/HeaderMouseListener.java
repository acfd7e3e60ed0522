/*
 * Mouse listener that passes every click, with its event, to the list panel's handleHeaderClick,
 * leaving all filtering to the panel.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.triggers;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class HeaderMouseListener extends MouseAdapter {

    final TriggerListPanel panel;

    HeaderMouseListener(TriggerListPanel panel) {
        this.panel = panel;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        panel.handleHeaderClick(e);
    }
}
