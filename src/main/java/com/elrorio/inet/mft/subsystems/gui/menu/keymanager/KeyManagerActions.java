/*
 * Callback interface with add, edit and remove handlers, each given the key name dialog.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

interface KeyManagerActions {

    void onAdd(KeyNameDialog keyNameDialog);

    void onEdit(KeyNameDialog keyNameDialog);

    void onRemove(KeyNameDialog keyNameDialog2);

}
