/*
 * Forwards every action event it receives to the owning panel's resumeDomain, ignoring the event's
 * contents.
 */
package com.elrorio.inet.mft.subsystems.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DomainListResumeActionListener implements ActionListener {

    final DomainListPanel domainListPanel;


    DomainListResumeActionListener(DomainListPanel domainListPanel) {
        this.domainListPanel = domainListPanel;
    }

    public void actionPerformed(ActionEvent e) {
        domainListPanel.resumeDomain();
    }
}
