/*
 * Adapts an ActionListener to OptionDialog: every action event it receives calls onOk on the held
 * dialog, and the event's details are ignored.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class KeyListActionListener implements ActionListener {
    final OptionDialog dialog;

    KeyListActionListener(OptionDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent event) {
        dialog.onOk();
    }
}
