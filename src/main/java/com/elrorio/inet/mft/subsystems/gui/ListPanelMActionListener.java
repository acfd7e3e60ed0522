/*
 * Forwards every action event to deleteDomain on the DomainListPanel given at construction,
 * without looking at the event itself.
 */
package com.elrorio.inet.mft.subsystems.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ListPanelMActionListener implements ActionListener {

    final DomainListPanel domainListPanel;

    ListPanelMActionListener(final DomainListPanel domainListPanel) {
        this.domainListPanel = domainListPanel;
    }

    public void actionPerformed(ActionEvent e) {
        domainListPanel.deleteDomain();
    }
}
