/*
 * Sends the test dialog's OK press to ServiceTestPanel.fireOk, which asks its listener to run the
 * test.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.serversettings.email;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ServiceTestOkListener implements ActionListener {

    final ServiceTestPanel serviceTestPanel;

    ServiceTestOkListener(ServiceTestPanel serviceTestPanel) {
        this.serviceTestPanel = serviceTestPanel;
    }

    public void actionPerformed(ActionEvent e) {
        serviceTestPanel.fireOk();
    }
}
