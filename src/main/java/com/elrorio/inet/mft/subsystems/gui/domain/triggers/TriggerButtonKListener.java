/*
 * Action listener that calls the triggers panel's copy on each action event; the event object
 * itself is never read.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.triggers;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TriggerButtonKListener implements ActionListener {

    final TriggersPanel panel;

    TriggerButtonKListener(TriggersPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        panel.copy();
    }
}
