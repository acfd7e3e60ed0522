/*
 * Callbacks for activation, for deactivation and for the confirmed removal of a given
 * administrator.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.serversettings.managerservice.administrators;

import com.elrorio.inet.mft.Administrator;

public interface ConfirmationListener {

    void onActivated();
    void removeAdministrator(Administrator administrator);
    void onDeactivated();
}
