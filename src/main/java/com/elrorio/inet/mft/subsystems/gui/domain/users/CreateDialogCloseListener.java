/*
 * Treats a request to close the window as a cancel by calling UserCreateDialog.onCancel, just as a
 * cancel action would.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.users;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class CreateDialogCloseListener extends WindowAdapter {

    final UserCreateDialog dialog;

    CreateDialogCloseListener(UserCreateDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        dialog.onCancel();
    }
}
