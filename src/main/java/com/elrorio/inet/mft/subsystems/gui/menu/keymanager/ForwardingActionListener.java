/*
 * Listener that ignores the event's contents and calls onCancel on the stored OptionDialog each
 * time it fires.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ForwardingActionListener implements ActionListener {

    final OptionDialog optionDialog;

    ForwardingActionListener(OptionDialog optionDialog) {
        this.optionDialog = optionDialog;
    }

    public void actionPerformed(ActionEvent e) {
        optionDialog.onCancel();
    }
}
