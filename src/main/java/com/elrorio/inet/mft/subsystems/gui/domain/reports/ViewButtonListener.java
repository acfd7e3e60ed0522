/*
 * Calls the panel's onViewClicked, the same entry point as the table's space key and its double
 * click.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.reports;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ViewButtonListener implements ActionListener {

    /**
     * Set once at construction; each event goes to this same panel.
     */
    final ReportsPanel panel;

    ViewButtonListener(ReportsPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        panel.onViewClicked();
    }
}
