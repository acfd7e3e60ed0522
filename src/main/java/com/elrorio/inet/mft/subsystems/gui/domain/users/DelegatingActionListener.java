/*
 * Turns any action event into a cancel on the wrapped UserCreateDialog, whatever component fired
 * it.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.users;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DelegatingActionListener implements ActionListener {

    final UserCreateDialog dialog;

    DelegatingActionListener(final UserCreateDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(final ActionEvent e) {
        dialog.onCancel();
    }
}
