/*
 * Action listener that forwards every action event to the config panel's onExport, dropping the
 * event object itself.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.triggers;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ExportActionListener implements ActionListener {

    final TriggersConfigPanel panel;

    ExportActionListener(TriggersConfigPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        panel.onExport();
    }
}
