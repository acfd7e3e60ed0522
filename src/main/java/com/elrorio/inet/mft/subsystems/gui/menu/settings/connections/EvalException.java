package com.elrorio.inet.mft.subsystems.gui.menu.settings.connections;

/**
 * Hears the OK and Cancel buttons of the dialog that edits a connection (ConnectionDialog2).
 */
public interface EvalException {

    void onOk(ConnectionDialog2 dialog);
    void onCancel(ConnectionDialog2 dialog);
}
