/*
 * Callback interface that a public key picker dialog calls when it is shown, saved or cancelled.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

public interface PublicKeyPickerController {

    void onShown(PublicKeyPickerDialog dialog);
    void onSaveClicked(PublicKeyPickerDialog dialog);
    void onCancelClicked(PublicKeyPickerDialog dialog);
}
