/*
 * Callbacks to open the create or edit dialog, or to confirm the removal of an administrator.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.serversettings.managerservice.administrators;

import com.elrorio.inet.mft.Administrator;

public interface AdministratorListController {

    void openCreateDialog();
    void openEditDialog(Administrator administrator);
    void confirmRemove(Administrator administrator);
}
