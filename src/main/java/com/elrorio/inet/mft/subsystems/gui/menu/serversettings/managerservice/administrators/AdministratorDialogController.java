package com.elrorio.inet.mft.subsystems.gui.menu.serversettings.managerservice.administrators;

public interface AdministratorDialogController {

    void onEditConfirmed(AdministratorDialog2 dialog);
    void onEditPassword(AdministratorDialog2 dialog);
    void onEditCancelled(AdministratorDialog2 dialog);
}
