/*
 * Action listener that calls its owning VfsItemDialog's onHidden() on each action, ignoring the
 * event's details.
 */
package com.elrorio.inet.mft.subsystems.gui.vfs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FileViewActionListener implements ActionListener {

    final VfsItemDialog owner;

    FileViewActionListener(VfsItemDialog owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        owner.onHidden();
    }
}
