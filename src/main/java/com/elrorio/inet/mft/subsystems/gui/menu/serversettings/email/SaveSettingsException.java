package com.elrorio.inet.mft.subsystems.gui.menu.serversettings.email;

/**
 * Checked exception with no message or cause, which package code can create only by passing a
 * ThrowMarker.
 */
class SaveSettingsException extends Exception {

    // instance construction

    private SaveSettingsException() {
    }

    SaveSettingsException(ThrowMarker marker) {
        this();
    }

}
