/*
 * Checked exception that carries only a message, with no cause.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

class BlankValueException extends Exception {

    BlankValueException(String message) {
        super(message);
    }
}
