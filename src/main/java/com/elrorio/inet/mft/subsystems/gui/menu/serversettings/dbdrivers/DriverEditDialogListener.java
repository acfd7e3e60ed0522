/*
 * Callback interface for a driver edit dialog being confirmed or cancelled.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.serversettings.dbdrivers;

public interface DriverEditDialogListener {

    void onAddConfirmed(DriverEditDialog dialog);
    void onAddCancelled(DriverEditDialog dialog);
}
