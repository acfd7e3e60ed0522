/*
 * Action listener whose mode is fixed by the constructor used, since exactly one of the two dialog
 * fields is non-null. Each action calls onOkPressed on the help dialog or confirm on the parameter
 * dialog.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.triggers.expression;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// Serves the OK buttons of the help dialog and of the parameter dialog.
class OkButtonListener implements ActionListener {

    final ExpressionHelpDialog helpDialog;
    final ParameterDialog parameterDialog;

    OkButtonListener(ExpressionHelpDialog helpDialog) {
        this.helpDialog = helpDialog;
        this.parameterDialog = null;
    }

    OkButtonListener(ParameterDialog parameterDialog) {
        this.helpDialog = null;
        this.parameterDialog = parameterDialog;
    }

    public void actionPerformed(ActionEvent e) {
        if (helpDialog != null) {
            helpDialog.onOkPressed();
        } else {
            parameterDialog.confirm();
        }
    }
}
