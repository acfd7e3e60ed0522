/*
 * Action listener that ignores the event details and calls remove on the VirtualFileListPanel
 * given to its constructor.
 */
package com.elrorio.inet.mft.subsystems.gui.vfs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RemoveActionListener implements ActionListener {

    final VirtualFileListPanel panel;

    RemoveActionListener(VirtualFileListPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent event) {
        panel.remove();
    }
}
