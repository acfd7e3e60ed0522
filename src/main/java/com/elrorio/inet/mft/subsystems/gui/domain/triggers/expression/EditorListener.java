package com.elrorio.inet.mft.subsystems.gui.domain.triggers.expression;

/**
 * Callbacks from an expression editor presenter: the chosen text on select, or cancellation.
 */
public interface EditorListener {

    void onSelect(ExpressionEditorPresenter presenter, String text);

    void onCancel(ExpressionEditorPresenter presenter);
}
