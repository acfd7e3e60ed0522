/*
 * Checked exception carrying only a message, with no cause attached.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

class DuplicateValueException extends Exception {

    DuplicateValueException(String message) {
        super(message);
    }
}
