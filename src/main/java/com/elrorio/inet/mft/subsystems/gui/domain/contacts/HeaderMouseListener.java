/*
 * Passes each mouse click on its source, with the event, to ContactsPanel.onHeaderClicked;
 * presses, releases and drags are not handled.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.contacts;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class HeaderMouseListener extends MouseAdapter {

    final ContactsPanel panel;

    HeaderMouseListener(ContactsPanel panel) {
        this.panel = panel;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        panel.onHeaderClicked(e);
    }
}
