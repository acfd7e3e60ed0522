/*
 * Checked exception that carries only the message it is given.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

class PasswordMismatchException extends Exception {

    PasswordMismatchException(String message) {
        super(message);
    }
}
