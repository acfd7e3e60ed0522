/*
 * Forwards each action event to the driver list panel's moveUp; the event itself is not read.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.serversettings.dbdrivers;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MoveUpActionListener implements ActionListener {

    final DriverListPanel driverListPanel;

    MoveUpActionListener(DriverListPanel driverListPanel) {
        this.driverListPanel = driverListPanel;
    }

    public void actionPerformed(ActionEvent e) {
        driverListPanel.moveUp();
    }
}
