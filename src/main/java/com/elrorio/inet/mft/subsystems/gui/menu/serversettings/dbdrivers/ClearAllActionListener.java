/*
 * Forwards each action event to the driver list panel's editSelected and does not read the event.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.serversettings.dbdrivers;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ClearAllActionListener implements ActionListener {

    final DriverListPanel driverListPanel;

    ClearAllActionListener(DriverListPanel driverListPanel) {
        this.driverListPanel = driverListPanel;
    }

    public void actionPerformed(ActionEvent e) {
        driverListPanel.editSelected();
    }
}
