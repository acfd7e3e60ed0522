package com.elrorio.inet.mft.subsystems.gui.menu.connect;

/**
 * Callbacks from the connection dialog for confirm, cancel and add requests, each given the dialog
 * itself.
 */
public interface ConnectionDialogController {

    void onConfirmed(ConnectionDialog dialog);
    void onCancelled(ConnectionDialog dialog);
    void onAddRequested(ConnectionDialog dialog);
}
