/*
 * Toggles the owning DlpEntriesDialog's selected entry when a space is typed; VK_SPACE equals the
 * space character's code, and other keys are ignored.
 */
package com.elrorio.inet.mft.subsystems.gui.vfs;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class SpaceKeyListener extends KeyAdapter {

    final DlpEntriesDialog owner;

    SpaceKeyListener(DlpEntriesDialog owner) {
        this.owner = owner;
    }

    public void keyTyped(KeyEvent e) {
        if (e.getKeyChar() == KeyEvent.VK_SPACE) {
            owner.toggleSelected();
        }
    }
}
