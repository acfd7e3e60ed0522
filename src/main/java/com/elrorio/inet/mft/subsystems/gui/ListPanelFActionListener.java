/*
 * Forwards every action event to startDomain on the DomainListPanel given at construction, without
 * looking at the event itself.
 */
package com.elrorio.inet.mft.subsystems.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ListPanelFActionListener
        implements ActionListener {

    final DomainListPanel domainListPanel;

    ListPanelFActionListener(DomainListPanel domainListPanel) {
        this.domainListPanel = domainListPanel;
    }

    public void actionPerformed(ActionEvent e) {
        domainListPanel.startDomain();
    }
}
