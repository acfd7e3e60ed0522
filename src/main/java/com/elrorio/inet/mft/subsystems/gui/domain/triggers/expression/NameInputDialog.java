package com.elrorio.inet.mft.subsystems.gui.domain.triggers.expression;

/**
 * Callbacks from an expression type dialog: an entered string, long or boolean value, or
 * cancellation.
 */
public interface NameInputDialog {

    void onStringEntered(ExpressionTypeDialog dialog, String value);

    void onNumberEntered(ExpressionTypeDialog dialog, long value);

    void onBooleanEntered(ExpressionTypeDialog dialog, boolean value);

    void onTypeCancelled(ExpressionTypeDialog dialog);
}
