package com.elrorio.inet.mft.subsystems.gui.domain.urlbranding;

/**
 * Checked exception carrying no message or cause; its constructor argument is discarded.
 */
class DuplicateThemeNameException extends Exception {

    private DuplicateThemeNameException() {
    }

    DuplicateThemeNameException(Object ignore) {
        this();
    }
}
