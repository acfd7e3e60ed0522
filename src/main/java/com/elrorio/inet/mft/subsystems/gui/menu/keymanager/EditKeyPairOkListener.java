/*
 * Turns each action event it receives into a call to confirm on the EditKeyPairAction given to its
 * constructor, and keeps no other state.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EditKeyPairOkListener implements ActionListener {

    final EditKeyPairAction editKeyPairAction;

    EditKeyPairOkListener(EditKeyPairAction editKeyPairAction) {
        this.editKeyPairAction = editKeyPairAction;
    }

    public void actionPerformed(ActionEvent e) {
        editKeyPairAction.confirm();
    }
}
