/*
 * Callback told, with the dialog, when an expression help dialog is closed.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.triggers.expression;

public interface ExpressionHelpListener {

    void onHelpClosed(ExpressionHelpDialog dialog);
}
