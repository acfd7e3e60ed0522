/*
 * Turns any action event into a call to the owning VariableSelectorDialog's cancel(), ignoring the
 * event's source and command.
 */
package com.elrorio.inet.mft.subsystems.gui.variable;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CancelAction implements ActionListener {

    final VariableSelectorDialog variableSelectorDialog;

    CancelAction(VariableSelectorDialog variableSelectorDialog) {
        this.variableSelectorDialog = variableSelectorDialog;
    }

    public void actionPerformed(ActionEvent e) {
        variableSelectorDialog.cancel();
    }
}
