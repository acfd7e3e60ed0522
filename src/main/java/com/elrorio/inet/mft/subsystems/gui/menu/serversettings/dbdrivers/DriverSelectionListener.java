/*
 * Refreshes the driver list panel's buttons on every list selection change, including adjusting
 * events, because the event is not read.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.serversettings.dbdrivers;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class DriverSelectionListener implements ListSelectionListener {

    final DriverListPanel driverListPanel;

    DriverSelectionListener(DriverListPanel driverListPanel) {
        this.driverListPanel = driverListPanel;
    }

    public void valueChanged(ListSelectionEvent e) {
        driverListPanel.updateButtons();
    }
}
