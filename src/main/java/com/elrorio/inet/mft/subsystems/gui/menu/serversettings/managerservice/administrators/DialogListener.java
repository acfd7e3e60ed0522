/*
 * Tells a listener whether the add administrator dialog was confirmed or cancelled.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.serversettings.managerservice.administrators;

public interface DialogListener {

    void onAddConfirmed(AdministratorDialog dialog);
    void onAddCancelled(AdministratorDialog dialog);
}
