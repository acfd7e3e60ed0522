package com.elrorio.inet.mft.subsystems.gui.menu.serversettings.dbdrivers;

/**
 * Hears the message boxes of the database driver settings (DriverMessages).
 */
public interface Flags {

    void onLoad();
    void removeDriver(String driver);
    void onUnload();
}
