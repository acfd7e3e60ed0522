package com.elrorio.inet.mft.subsystems.gui.domain.triggers.expression;

/**
 * Interface with one method, onErrorShown, which takes no arguments and returns nothing.
 */
public interface ExpressionCallback {

    void onErrorShown();
}
