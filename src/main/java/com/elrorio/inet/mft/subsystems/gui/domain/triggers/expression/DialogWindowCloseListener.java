/*
 * Window listener that cancels the parameter dialog it holds when the window is closing, the same
 * cancel call CancelButtonListener makes.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.triggers.expression;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class DialogWindowCloseListener extends WindowAdapter {

    final ParameterDialog dialog;

    DialogWindowCloseListener(ParameterDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        dialog.cancel();
    }
}
