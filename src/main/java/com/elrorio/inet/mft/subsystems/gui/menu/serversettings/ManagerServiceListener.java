package com.elrorio.inet.mft.subsystems.gui.menu.serversettings;

/**
 * What a settings step reports to the server settings controller: that it has loaded its
 * settings (or could not), that its input is valid (or not), that its settings are saved (or not),
 * and that it has cancelled.
 */
public interface ManagerServiceListener {

    void onStepStart(SettingsStep step);
    void onStepStarted(SettingsStep step);
    void onStepDisplay(SettingsStep step);
    void onStepDisplayed(SettingsStep step);
    void onStepApply(SettingsStep step);
    void onStepApplied(SettingsStep step);
    void onStepCancelled(SettingsStep step);
}
