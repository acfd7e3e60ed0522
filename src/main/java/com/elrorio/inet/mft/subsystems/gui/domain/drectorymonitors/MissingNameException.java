/*
 * Checked exception with no message or cause. Its only non-private constructor ignores its
 * argument.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.drectorymonitors;

class MissingNameException extends Exception {

    private MissingNameException() {
    }

    MissingNameException(Object ignore) {
        this();
    }
}
