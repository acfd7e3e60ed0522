package com.elrorio.inet.mft.subsystems.gui.menu.settings.connections;

/**
 * Hears the OK and Cancel buttons of the dialog that edits a connection (EditConnectionDialog).
 */
public interface EvalException {

    void onOk(EditConnectionDialog dialog);
    void onCancel(EditConnectionDialog dialog);
}
