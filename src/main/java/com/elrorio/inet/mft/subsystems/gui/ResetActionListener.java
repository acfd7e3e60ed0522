/*
 * Forwards every action event, whatever its source, to reset on the ClipboardActions passed in at
 * construction.
 */
package com.elrorio.inet.mft.subsystems.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ResetActionListener implements ActionListener {

    final ClipboardActions clipboardActions;

    ResetActionListener(ClipboardActions clipboardActions) {
        this.clipboardActions = clipboardActions;
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        clipboardActions.reset();
    }
}
