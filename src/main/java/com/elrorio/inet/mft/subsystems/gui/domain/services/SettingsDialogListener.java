/*
 * Callbacks by which a profile settings dialog hands its four actions to a handler, each call
 * passing the dialog itself.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.services;

public interface SettingsDialogListener {

    void handleFirstAction(ProfileSettingsDialog dialog);

    void handleSecondAction(ProfileSettingsDialog dialog);

    void handleThirdAction(ProfileSettingsDialog dialog);

    void handleFourthAction(ProfileSettingsDialog dialog);
}
