/*
 * Sends the test dialog's Cancel press to ServiceTestPanel.fireCancel, which asks its listener to
 * stop the test.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.serversettings.email;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ServiceTestCancelListener implements ActionListener {

    final ServiceTestPanel serviceTestPanel;

    ServiceTestCancelListener(ServiceTestPanel serviceTestPanel) {
        this.serviceTestPanel = serviceTestPanel;
    }

    public void actionPerformed(ActionEvent e) {
        serviceTestPanel.fireCancel();
    }
}
