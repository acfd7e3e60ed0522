/*
 * Calls onEdit of the administrator list panel on a left-button double click. The count must be
 * exactly 2, so single clicks, triple clicks and other buttons are ignored.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.serversettings.managerservice.administrators;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import javax.swing.SwingUtilities;

class TableMouseListener extends MouseAdapter {

    final AdministratorListPanel administratorListPanel;

    TableMouseListener(AdministratorListPanel administratorListPanel) {
        this.administratorListPanel = administratorListPanel;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        if (e.getClickCount() == 2 && SwingUtilities.isLeftMouseButton(e)) administratorListPanel.onEdit();
    }
}
