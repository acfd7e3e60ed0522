/*
 * Receives name edits, logo-choice requests, save and cancel from a ThemeEditorDialog, each call
 * naming that dialog.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.urlbranding;

public interface ThemeEditorCallbacks {

    void onNameChanged(ThemeEditorDialog dialog, String name);

    void onChooseLogo(ThemeEditorDialog dialog);

    void onSave(ThemeEditorDialog dialog);

    void onCancel(ThemeEditorDialog dialog);
}
