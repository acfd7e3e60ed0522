/*
 * Restarts a domain from the list on a left-button double click.
 */
package com.elrorio.inet.mft.subsystems.gui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import javax.swing.SwingUtilities;

class TableMouseListener extends MouseAdapter {

    final DomainListPanel domainListPanel;

    TableMouseListener(DomainListPanel domainListPanel) {
        this.domainListPanel = domainListPanel;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        // The count must be exactly 2, so a triple click or a right double click does nothing.
        if (e.getClickCount() == 2 && SwingUtilities.isLeftMouseButton(e)) domainListPanel.restartDomain();
    }
}
