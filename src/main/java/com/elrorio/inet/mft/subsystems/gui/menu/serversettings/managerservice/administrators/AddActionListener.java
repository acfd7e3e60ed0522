/*
 * Calls enableSelected on the administrator list panel for each action event it receives; the
 * event itself is not inspected.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.serversettings.managerservice.administrators;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AddActionListener implements ActionListener {

    final AdministratorListPanel administratorListPanel;

    AddActionListener(AdministratorListPanel administratorListPanel) {
        this.administratorListPanel = administratorListPanel;
    }

    public void actionPerformed(ActionEvent e) {
        administratorListPanel.enableSelected();
    }
}
