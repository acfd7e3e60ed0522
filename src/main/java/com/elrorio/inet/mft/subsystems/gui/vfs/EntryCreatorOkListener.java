/*
 * Each action event it receives calls entryCreatorDialog.confirm; the event itself is ignored, so
 * any action from the source it is attached to confirms that dialog.
 */
package com.elrorio.inet.mft.subsystems.gui.vfs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EntryCreatorOkListener implements ActionListener {

    final EntryCreatorDialog entryCreatorDialog;

    EntryCreatorOkListener(EntryCreatorDialog entryCreatorDialog) {
        this.entryCreatorDialog = entryCreatorDialog;
    }

    public void actionPerformed(ActionEvent e) {
        entryCreatorDialog.confirm();
    }
}
