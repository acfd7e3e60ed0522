/*
 * Forwards every action event it receives to the owning panel's exportDomain, ignoring the event's
 * contents.
 */
package com.elrorio.inet.mft.subsystems.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DomainListExportActionListener implements ActionListener {

    final DomainListPanel domainListPanel;


    DomainListExportActionListener(DomainListPanel domainListPanel) {
        this.domainListPanel = domainListPanel;
    }

    public void actionPerformed(ActionEvent e) {
        domainListPanel.exportDomain();
    }
}
