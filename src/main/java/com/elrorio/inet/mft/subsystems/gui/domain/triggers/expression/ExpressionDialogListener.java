package com.elrorio.inet.mft.subsystems.gui.domain.triggers.expression;

/**
 * Callbacks from an expression selection dialog: a method selected or confirmed, or cancellation
 * of the dialog.
 */
public interface ExpressionDialogListener {

    void onSelect(ExpressionSelectionDialog dialog, String method);

    void onConfirm(ExpressionSelectionDialog dialog, String method);

    void onCancel(ExpressionSelectionDialog dialog);
}
