/*
 * Callback interface for the server settings dialog's OK and cancel outcomes.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.serversettings;

public interface DialogListener {

    void onDialogOk(ServerSettingsDialog dialog);
    void onDialogCancel(ServerSettingsDialog dialog);
}
