/*
 * Action listener that cancels the parameter dialog it holds, calling cancel on each action event
 * from its button.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.triggers.expression;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CancelButtonListener implements ActionListener {

    final ParameterDialog dialog;

    CancelButtonListener(ParameterDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        dialog.cancel();
    }
}
