/*
 * Window listener that treats closing the new-group dialog window like the cancel action, calling
 * fireCancel as CancelActionListener does.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.groups;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class NewGroupDialogWindowListener extends WindowAdapter {

    final NewGroupDialog dialog;

    NewGroupDialogWindowListener(NewGroupDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        dialog.fireCancel();
    }
}
