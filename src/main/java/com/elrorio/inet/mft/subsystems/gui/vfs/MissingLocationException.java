/*
 * Checked exception carrying only a message; it has no cause constructor.
 */
package com.elrorio.inet.mft.subsystems.gui.vfs;

class MissingLocationException extends Exception {

    MissingLocationException(String message) {
        super(message);
    }
}
