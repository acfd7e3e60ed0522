/*
 * Tells a listener whether the administrator password dialog was confirmed or cancelled.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.serversettings.managerservice.administrators;

public interface AdministratorPasswordListener {

    void onPasswordConfirmed(AdministratorPasswordDialog dialog);
    void onPasswordCancelled(AdministratorPasswordDialog dialog);
}
