package com.elrorio.inet.mft.subsystems.gui.menu.settings;

/**
 * What a settings page reports to the client settings controller.
 */
public interface SettingsMenu {

    /** The page has loaded its settings. */
    void panelStarted(SettingsPage page);

    /** The page's input is valid. */
    void applyRequested(SettingsPage page);

    /** The page has saved its settings. */
    void settingsSaved(SettingsPage page);

    /** The page has dropped its changes. */
    void resetRequested(SettingsPage page);

    /** The page could not save its settings; the dialog stays open. */
    void cancelled(SettingsPage page);
}
