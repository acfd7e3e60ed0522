/*
 * Starts the TriggersPanel edit action when a space is typed in the component this listens to.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.triggers;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class SpaceKeyTriggerAdapter extends KeyAdapter {
    final TriggersPanel triggersPanel;

    SpaceKeyTriggerAdapter(TriggersPanel triggersPanel) {
        this.triggersPanel = triggersPanel;
    }

    @Override
    public void keyTyped(KeyEvent e) {
        // Char 32 is the space; keyTyped reports characters, not key codes.
        if (e.getKeyChar() == (char) 32) {
            triggersPanel.onEdit();
        }
    }
}
