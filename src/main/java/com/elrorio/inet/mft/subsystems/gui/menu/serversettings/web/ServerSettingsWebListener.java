/*
 * Callbacks for choosing a logo, choosing locales and refreshing resources.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.serversettings.web;

public interface ServerSettingsWebListener {

    void chooseLogo();

    void chooseLocales();

    void refreshResources();
}
