package com.elrorio.inet.mft.subsystems.gui.domain.triggers.expression;

/**
 * Callbacks from a locale selection presenter: the chosen text, or cancellation.
 */
public interface LocaleCallback {

    void onSelect(LocaleSelectionPresenter presenter, String text);

    void onCancel(LocaleSelectionPresenter presenter);
}
