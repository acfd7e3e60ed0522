/*
 * Callbacks a KeyNameDialog invokes on accept, reject and change, each receiving the dialog
 * itself.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

interface KeyNameDialogListener {
    void onAccepted(KeyNameDialog keyNameDialog);

    void onRejected(KeyNameDialog keyNameDialog);

    void onChanged(KeyNameDialog keyNameDialog);
}
