/*
 * Calls editSelected on the driver list panel only for a left-button double click. Click counts
 * other than 2, and other buttons, do nothing.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.serversettings.dbdrivers;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import javax.swing.SwingUtilities;

class DriverTableMouseListener extends MouseAdapter {

    final DriverListPanel driverListPanel;

    DriverTableMouseListener(DriverListPanel driverListPanel) {
        this.driverListPanel = driverListPanel;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        if (e.getClickCount() == 2 && SwingUtilities.isLeftMouseButton(e)) driverListPanel.editSelected();
    }
}
