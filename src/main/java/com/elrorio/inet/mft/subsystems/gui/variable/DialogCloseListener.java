/*
 * Makes a window-closing request call the VariableSelectorDialog's cancel(), the same call
 * CancelAction makes; other window events keep WindowAdapter's empty handling.
 */
package com.elrorio.inet.mft.subsystems.gui.variable;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class DialogCloseListener extends WindowAdapter {

    final VariableSelectorDialog variableSelectorDialog;

    DialogCloseListener(VariableSelectorDialog variableSelectorDialog) {
        this.variableSelectorDialog = variableSelectorDialog;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        variableSelectorDialog.cancel();
    }
}
