/*
 * Checked exception with no message; the constructor's argument is never read.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.urlbranding;

class EmptyThemeNameException extends Exception {

    private EmptyThemeNameException() {
    }

    EmptyThemeNameException(Object ignore) {
        this();
    }
}
