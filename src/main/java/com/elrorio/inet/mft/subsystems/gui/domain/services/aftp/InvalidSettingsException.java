/*
 * Checked exception that the controller's validate throws for unusable panel input; it carries no
 * message or cause.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.services.aftp;

class InvalidSettingsException extends Exception {
    private InvalidSettingsException() {
    }

    /**
     * The token argument is ignored; the controller passes null.
     */
    InvalidSettingsException(ValidationToken token) {
        this();
    }
}
