/*
 * Callback told when the user options dialog is ready and when it closes.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.users;

public interface UserOptionsDialogListener {

    void onViewReady(UserOptionsDialog dialog);

    void onViewClosed(UserOptionsDialog dialog);
}
