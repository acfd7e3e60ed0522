/*
 * Starts TriggersConfigPanel editing when a space character is typed in the component this listens
 * to.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.triggers;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class TriggerKeyListener extends KeyAdapter {
    final TriggersConfigPanel triggersConfigPanel;

    TriggerKeyListener(TriggersConfigPanel triggersConfigPanel) {
        this.triggersConfigPanel = triggersConfigPanel;
    }

    @Override
    public void keyTyped(KeyEvent e) {
        // Char 32 is the space; keyTyped delivers characters, not key codes.
        if (e.getKeyChar() == (char) 32) {
            triggersConfigPanel.onEdit();
        }
    }
}
