/*
 * Add, edit and delete requests from a services settings panel, each passing the panel.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.services;

public interface SettingsEventHandler {

    void addRequested(ServicesSettingsPanel panel);

    void editRequested(ServicesSettingsPanel panel);

    void deleteRequested(ServicesSettingsPanel panel);
}
