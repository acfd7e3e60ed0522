/*
 * Turns each action event it receives into a call to cancel on the EditKeyPairAction given to its
 * constructor, and keeps no other state.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EditKeyPairCancelListener implements ActionListener {

    final EditKeyPairAction editKeyPairAction;

    EditKeyPairCancelListener(EditKeyPairAction editKeyPairAction) {
        this.editKeyPairAction = editKeyPairAction;
    }

    public void actionPerformed(ActionEvent e) {
        editKeyPairAction.cancel();
    }
}
