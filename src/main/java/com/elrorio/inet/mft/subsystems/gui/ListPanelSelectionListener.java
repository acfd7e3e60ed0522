/*
 * Re-evaluates DomainListPanel's button states on every list selection event, including
 * intermediate adjusting events, since getValueIsAdjusting is never checked.
 */
package com.elrorio.inet.mft.subsystems.gui;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class ListPanelSelectionListener
        implements ListSelectionListener {

    final DomainListPanel domainListPanel;

    ListPanelSelectionListener(DomainListPanel domainListPanel) {
        this.domainListPanel = domainListPanel;
    }

    public void valueChanged(ListSelectionEvent e) {
        domainListPanel.updateButtonStates();
    }
}
