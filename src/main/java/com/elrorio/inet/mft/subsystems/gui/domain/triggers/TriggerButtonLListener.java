/*
 * Action listener that calls the triggers panel's paste on each action event; the event object
 * itself is never read.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.triggers;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TriggerButtonLListener implements ActionListener {

    final TriggersPanel panel;

    TriggerButtonLListener(TriggersPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        panel.paste();
    }
}
