/*
 * Action listener that ignores the event details and calls edit on the VirtualFileListPanel given
 * to its constructor.
 */
package com.elrorio.inet.mft.subsystems.gui.vfs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EditActionListener implements ActionListener {

    final VirtualFileListPanel panel;

    EditActionListener(VirtualFileListPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent event) {
        panel.edit();
    }
}
