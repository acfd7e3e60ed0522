package com.elrorio.inet.mft.subsystems.gui.domain.triggers.expression;

/**
 * Callback told, with its presenter, when an error dialog is closed.
 */
public interface ErrorDialogListener {

    void onErrorClosed(ErrorDialogPresenter presenter);
}
