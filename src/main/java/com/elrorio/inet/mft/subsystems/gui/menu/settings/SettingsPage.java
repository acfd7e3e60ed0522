package com.elrorio.inet.mft.subsystems.gui.menu.settings;

import com.elrorio.inet.mft.subsystems.gui.GuiContext;

/**
 * A page of the client settings dialog. start loads its settings, onApply checks the input,
 * onOk saves it and onReset drops the changes; each reports back to the SettingsMenu.
 */
public interface SettingsPage {

    void start(SettingsMenu listener, GuiContext context);
    void onApply();
    void onOk();
    void onReset();
}
