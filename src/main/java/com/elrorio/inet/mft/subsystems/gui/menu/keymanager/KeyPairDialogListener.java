/*
 * The two callbacks a KeyPairSelectionDialog makes, each passing that dialog.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

public interface KeyPairDialogListener {

    void signKey(KeyPairSelectionDialog dialog);
    void cancel(KeyPairSelectionDialog dialog);
}
