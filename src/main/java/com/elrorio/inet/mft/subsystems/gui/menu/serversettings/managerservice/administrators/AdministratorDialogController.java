/*
 * Callbacks an edit administrator dialog fires, passing itself, on confirm, on a password change
 * request and on cancel.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.serversettings.managerservice.administrators;

public interface AdministratorDialogController {

    void onEditConfirmed(EditAdministratorDialog dialog);
    void onEditPassword(EditAdministratorDialog dialog);
    void onEditCancelled(EditAdministratorDialog dialog);
}
