/*
 * Receives the dialog itself when OK or Cancel is triggered.
 */
package com.elrorio.inet.mft.subsystems.gui;

public interface SelectionDialogListener {

    void onConfirm(SelectionDialog dialog);

    void onCancel(SelectionDialog dialog);
}
