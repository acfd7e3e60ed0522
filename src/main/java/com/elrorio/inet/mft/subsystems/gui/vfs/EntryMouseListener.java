/*
 * Opens the selected entry of DlpEntriesDialog for editing on a double click with the left button;
 * single clicks and clicks with other buttons do nothing.
 */
package com.elrorio.inet.mft.subsystems.gui.vfs;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import javax.swing.SwingUtilities;

class EntryMouseListener extends MouseAdapter {

    final DlpEntriesDialog dlpEntriesDialog;

    EntryMouseListener(DlpEntriesDialog dlpEntriesDialog) {
        this.dlpEntriesDialog = dlpEntriesDialog;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        if (e.getClickCount() == 2 && SwingUtilities.isLeftMouseButton(e)) dlpEntriesDialog.editSelected();
    }
}
