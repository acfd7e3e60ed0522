/*
 * Callback with a single dismiss hook for the manager service settings.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.serversettings.managerservice;

public interface ManagerServiceCallbacks {

    void onDismiss();
}
