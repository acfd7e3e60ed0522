package com.elrorio.inet.mft.subsystems.gui.menu.serversettings.web;

public interface ServerSettingsWebListener {

    void applySettings();

    void discardChanges();

    void restoreDefaults();
}
