package com.elrorio.inet.mft.subsystems.gui.domain.triggers.expression;

/**
 * Callbacks from a trigger expression builder: the built expression, or cancellation.
 */
public interface TriggerDialogCallback {

    void onBuilderSelected(TriggerExpressionBuilder builder, String expression);

    void onBuilderCancelled(TriggerExpressionBuilder builder);
}
