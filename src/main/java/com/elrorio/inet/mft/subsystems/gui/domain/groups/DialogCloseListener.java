/*
 * Window listener that treats closing the selection dialog window like the cancel button, by
 * calling onCancelPressed.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.groups;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class DialogCloseListener extends WindowAdapter {

    final GroupSelectionDialog dialog;

    DialogCloseListener(GroupSelectionDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        dialog.onCancelPressed();
    }
}
