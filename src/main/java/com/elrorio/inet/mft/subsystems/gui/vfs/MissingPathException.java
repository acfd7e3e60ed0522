/*
 * Checked exception carrying only a message; it has no cause constructor.
 */
package com.elrorio.inet.mft.subsystems.gui.vfs;

class MissingPathException extends Exception {

    MissingPathException(String message) {
        super(message);
    }
}
