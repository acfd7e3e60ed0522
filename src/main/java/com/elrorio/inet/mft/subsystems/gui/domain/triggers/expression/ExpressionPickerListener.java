package com.elrorio.inet.mft.subsystems.gui.domain.triggers.expression;

/**
 * Callbacks from an expression picker dialog: a value selected or confirmed, or cancellation of
 * the dialog.
 */
public interface ExpressionPickerListener {

    void onSelect(ExpressionPickerDialog dialog, String value);

    void onConfirm(ExpressionPickerDialog dialog, String value);

    void onCancel(ExpressionPickerDialog dialog);
}
