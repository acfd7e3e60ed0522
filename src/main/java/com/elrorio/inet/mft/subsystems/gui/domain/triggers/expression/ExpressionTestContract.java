package com.elrorio.inet.mft.subsystems.gui.domain.triggers.expression;

/**
 * Callbacks taking a parameter dialog: one to evaluate the condition, one on dismissal.
 */
public interface ExpressionTestContract {

    void evaluateCondition(ParameterDialog dialog);

    void onDismissed(ParameterDialog dialog);
}
