package com.elrorio.inet.mft.subsystems.gui.menu.serversettings.email;

/**
 * Two callbacks, each given the EmailSettingsPanel that they concern.
 */
public interface EmailSettingsListener {

    void browseDebugFile(EmailSettingsPanel panel);
    void saveGeneral(EmailSettingsPanel panel);
    
}
