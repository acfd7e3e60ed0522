/*
 * Calls the administrator list panel's onEdit when a space character is typed in the table; any
 * other typed character does nothing.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.serversettings.managerservice.administrators;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class TableKeyListener extends KeyAdapter {

    final AdministratorListPanel administratorListPanel;

    TableKeyListener(AdministratorListPanel administratorListPanel) {
        this.administratorListPanel = administratorListPanel;
    }

    @Override
    public void keyTyped(KeyEvent e) {
        if (e.getKeyChar() == ' ') administratorListPanel.onEdit();
    }
}
