/*
 * Receives an ActionDialog's requests for the context list, expression help, and closing after a
 * cancel.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.triggers.actions;

public interface ActionDialogListener {

    void showContextList(ActionDialog dialog);

    void showExpressionHelp(ActionDialog dialog);

    void closeAfterCancel(ActionDialog dialog);
}
