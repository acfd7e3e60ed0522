/*
 * Receives OK and cancel from a PasswordDialog, passing that dialog.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.users;

public interface PasswordDialogListener {

    void onOk(PasswordDialog dialog);

    void onCancel(PasswordDialog dialog);
}
