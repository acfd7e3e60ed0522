/*
 * Callbacks telling that the given connections settings panel's settings were saved or changed.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.connections;

public interface ConnectionLimitsListener {

    void onSettingsSaved(ConnectionsSettingsPanel panel);

    void onSettingsChanged(ConnectionsSettingsPanel panel);
}
