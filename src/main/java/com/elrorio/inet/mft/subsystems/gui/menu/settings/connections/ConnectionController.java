/*
 * Callbacks for a ConnectionDialog being submitted or cancelled; each one receives the dialog.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.settings.connections;

public interface ConnectionController {

    void onSubmit(ConnectionDialog dialog);
    void onCancel(ConnectionDialog dialog);
}
