/*
 * Calls the driver list panel's editSelected when a space is typed in the driver table; any other
 * character is ignored.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.serversettings.dbdrivers;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class DriverTableKeyListener extends KeyAdapter {

    final DriverListPanel driverListPanel;

    DriverTableKeyListener(DriverListPanel driverListPanel) {
        this.driverListPanel = driverListPanel;
    }

    @Override
    public void keyTyped(KeyEvent e) {
        if (e.getKeyChar() == ' ') driverListPanel.editSelected();
    }
}
