package com.elrorio.inet.mft.subsystems.gui.menu.serversettings.email;

/**
 * Checked exception with no message or cause, created only through the ThrowMarker constructor.
 */
class LoadSettingsException extends Exception {

    private LoadSettingsException() {
    }

    LoadSettingsException(ThrowMarker marker) {
        this();
    }

}
