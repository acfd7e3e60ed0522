/*
 * Action listener that ignores the event details and calls add on the VirtualFileListPanel it was
 * built with.
 */
package com.elrorio.inet.mft.subsystems.gui.vfs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AddActionListener implements ActionListener {

    final VirtualFileListPanel panel;

    AddActionListener(VirtualFileListPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent event) {
        panel.add();
    }
}
