/*
 * Action listener that calls its owning VfsItemDialog's onBrowse() on each action, ignoring the
 * event's details.
 */
package com.elrorio.inet.mft.subsystems.gui.vfs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FileViewCommandListener implements ActionListener {

    final VfsItemDialog owner;

    FileViewCommandListener(VfsItemDialog owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        owner.onBrowse();
    }
}
