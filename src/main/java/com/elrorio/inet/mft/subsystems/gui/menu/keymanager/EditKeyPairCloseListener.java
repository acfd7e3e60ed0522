/*
 * Treats a window's close request as a cancel: windowClosing calls cancel on the given
 * EditKeyPairAction, and other window events keep WindowAdapter's empty handlers.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class EditKeyPairCloseListener extends WindowAdapter {

    final EditKeyPairAction editKeyPairAction;

    EditKeyPairCloseListener(EditKeyPairAction editKeyPairAction) {
        this.editKeyPairAction = editKeyPairAction;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        editKeyPairAction.cancel();
    }
}
