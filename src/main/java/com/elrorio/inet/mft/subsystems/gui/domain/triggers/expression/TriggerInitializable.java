package com.elrorio.inet.mft.subsystems.gui.domain.triggers.expression;

/**
 * Callbacks from an expression arguments dialog: text added to the expression, submission, or
 * cancellation.
 */
public interface TriggerInitializable {

    void onExpressionChanged(ExpressionArgumentsDialog dialog, String addition);

    void onSubmit(ExpressionArgumentsDialog dialog);

    void onCancel(ExpressionArgumentsDialog dialog);
}
