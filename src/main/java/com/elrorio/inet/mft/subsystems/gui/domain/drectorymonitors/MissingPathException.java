/*
 * Checked exception with no message or cause. The package-visible constructor ignores the argument
 * it receives.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.drectorymonitors;

class MissingPathException extends Exception {

    private MissingPathException() {
    }

    MissingPathException(Object ignore) {
        this();
    }
}
