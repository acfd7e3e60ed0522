/*
 * Forwards every action event to stopDomain on the DomainListPanel given at construction, without
 * looking at the event itself.
 */
package com.elrorio.inet.mft.subsystems.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ListPanelGActionListener
        implements ActionListener {

    final DomainListPanel domainListPanel;

    ListPanelGActionListener(DomainListPanel domainListPanel) {
        this.domainListPanel = domainListPanel;
    }

    public void actionPerformed(ActionEvent e) {
        domainListPanel.stopDomain();
    }
}
