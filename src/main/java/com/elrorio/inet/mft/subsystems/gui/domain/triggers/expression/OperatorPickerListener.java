package com.elrorio.inet.mft.subsystems.gui.domain.triggers.expression;

/**
 * Callbacks from an operator picker presenter: the chosen operator, or cancellation.
 */
public interface OperatorPickerListener {

    void onOperatorSelected(OperatorPickerPresenter presenter, String operator);

    void onOperatorCancelled(OperatorPickerPresenter presenter);
}
